/*
 * Cuts one or more images into equal-size frames and draws any frame by its index. Each addFrames
 * call appends one image to images and flags. It then appends one frame-table entry per grid cell,
 * row by row, recording the cell's source corner in srcX and srcY and its image in
 * frameImageIndex. All frames share frameWidth and frameHeight. drawFrame clips to the frame
 * rectangle and shifts the whole image so that the frame's source corner lands at the anchored
 * position.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TiledSprite {

    /**
     * Grows by doubling. Only the first count slots are in use.
     */
    public Image[] images; // 图片数组
    /**
     * True when an image is exactly one frame. Such a frame is drawn directly with the sprite
     * anchor, without clipping.
     */
    public boolean[] flags; // 图片标志数组 (true=完整图片)
    public int count; // 图片数量
    public int frameWidth; // 帧宽度
    public int frameHeight; // 帧高度
    public int[] srcX; // 各帧源X坐标
    public int[] srcY; // 各帧源Y坐标
    public int[] frameImageIndex; // 各帧对应的图片索引
    /**
     * Number of valid entries in srcX, srcY and frameImageIndex. Those arrays may be longer.
     */
    public int usedCount = 0; // 已使用的帧数量

    // 锚点
    public int anchor = Graphics.LEFT | Graphics.TOP;
    // 锚点偏移
    public int offsetX = 0;
    /**
     * offsetX and offsetY are precomputed by setAnchor from the anchor and the frame size.
     */
    public int offsetY = 0;


    /**
     * Starts with room for two images.
     */
    public TiledSprite() {
        images = new Image[2];
        flags = new boolean[images.length];
    }

    /**
     * Splits the whole image into a cols by rows grid. If the width is not a multiple of cols,
     * addFrames throws. For example, 81 pixels in 2 columns gives a frame width of 40 with a
     * remainder of 1.
     */
    public TiledSprite(Image image, int cols, int rows) {
        this();
        initFrames(image, cols, rows);
    }

    /**
     * Slices the area from (x, y) to the image's bottom-right corner into frames of the given
     * size.
     */
    public TiledSprite(Image image, int x, int y, int width, int height) {
        this();
        initRegion(image, x, y, width, height);
    }

    public TiledSprite(Image image, int x, int y, int regionW, int regionH, int frameW, int frameH) {
        this();
        addFrames(image, x, y, regionW, regionH, frameW, frameH);
    }

    // 基于等分网格初始化帧：将整张图按 cols×rows 等分成 cols*rows 个帧
    private void initFrames(Image image, int cols, int rows) {
        int imgW = image.getWidth();
        int imgH = image.getHeight();
        addFrames(image, 0, 0, imgW, imgH,
                imgW / cols, imgH / rows);
    }

    // 使用一个固定尺寸的帧尺寸把从 (x, y) 开始到图片右下角的整个区域均匀切成帧
    // 如果区域尺寸不是帧尺寸的整数倍会抛 IllegalArgumentException
    private void initRegion(Image image, int x, int y, int frameW, int frameH) {
        int regionW = image.getWidth() - x;
        int regionH = image.getHeight() - y;
        addFrames(image, x, y, regionW, regionH,
                frameW, frameH);
    }


    // 将图片的指定矩形区域按固定的帧尺寸切分并注册到帧表（srcX/srcY/frameImageIndex）。
    // - 校验帧尺寸：区域宽/高必须可以被帧宽/帧高整除，且帧尺寸应与已加入的帧一致（如果已有帧）。
    // 参数说明：
    // - image: 源图片
    // - x,y: 区域左上角坐标
    // - regionW, regionH: 区域宽/高（不一定等于整张图片的尺寸）
    private void addFrames(Image image, int x, int y, int regionW, int regionH, int frameW, int frameH) {
        int imgW = image.getWidth(); // 图片宽度
        int imgH = image.getHeight(); // 图片高度

        // 输入一致性检查：区域必须在图片范围内、帧尺寸正数、且帧与区域整数倍对齐
        if (x < 0 || y < 0 || regionW <= 0 || regionH <= 0
                || x + regionW > imgW || y + regionH > imgH
                || frameW <= 0 || frameH <= 0
                || regionW % frameW != 0 || regionH % frameH != 0
                || this.frameWidth > 0 && frameW != this.frameWidth
                || this.frameHeight > 0 && frameH != this.frameHeight) {
            // Rejects a region outside the image, a non-positive size, a region that is not a
            // whole number of frames, and a frame size that differs from one already registered.
            throw new IllegalArgumentException();
        }

        // 扩容 images/flags 数组（按需倍增）
        if (count >= images.length) {
            // Doubles the image capacity, keeping existing entries at the same indexes.
            Image[] newImages = new Image[images.length * 2];
            boolean[] newFlags = new boolean[newImages.length];
            System.arraycopy(images, 0, newImages, 0, images.length);
            System.arraycopy(flags, 0, newFlags, 0, flags.length);
            images = newImages;
            flags = newFlags;
        }

        images[count] = image;
        // The flag is true only when the frame is the whole image, as in a 1 by 1 grid. drawFrame
        // then skips clipping for that image.
        flags[count++] = frameW == imgW && frameH == imgH;
        this.frameWidth = frameW;
        this.frameHeight = frameH;

        int cols = regionW / frameW; // x方向帧数
        int rows = regionH / frameH; // y方向帧数

        // 确保 srcX/srcY/frameImageIndex 数组容量足够（按需倍增）
        int newCount = usedCount + cols * rows;
        // Starts from the current capacity, or from exactly newCount on the first call, and
        // doubles until everything fits. For example, capacity 14 plus 6 new frames gives newCount
        // 20 and a capacity of 28.
        int arrayLength = srcX != null ? srcX.length : newCount;
        while (arrayLength < newCount) {
            arrayLength *= 2;
        }
        if (srcX == null || arrayLength > srcX.length) {
            int[] newSrcX = new int[arrayLength];
            // Only the usedCount valid entries are copied over.
            if (srcX != null) System.arraycopy(srcX, 0, newSrcX, 0, usedCount);
            srcX = newSrcX;

            int[] newSrcY = new int[arrayLength];
            if (srcY != null) System.arraycopy(srcY, 0, newSrcY, 0, usedCount);
            srcY = newSrcY;

            int[] newFrameImageIndex = new int[arrayLength];
            if (frameImageIndex != null) System.arraycopy(frameImageIndex, 0, newFrameImageIndex, 0, usedCount);
            frameImageIndex = newFrameImageIndex;
        }

        // 按照先行（row-major）顺序遍历 rows -> cols，填充每个帧的源坐标与图片索引
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                srcX[usedCount] = x + j * frameW;
                srcY[usedCount] = y + i * frameH;
                // count - 1 is the index of the image stored just above.
                frameImageIndex[usedCount++] = count - 1;
            }
        }
        // Recomputes the offsets, because the first addFrames call sets the frame size.
        setAnchor(anchor);
    }

    // 设置锚点并预计算 offsetX/offsetY
    public final void setAnchor(int anchor) {
        // HCENTER takes priority over RIGHT, and VCENTER over BOTTOM. An 80-pixel frame with
        // HCENTER gets offsetX -40. An odd width of 81 also gives -40.
        this.anchor = anchor;

        offsetX = offsetY = 0;
        if ((anchor & Graphics.HCENTER) != 0) {
            offsetX = -(frameWidth >> 1);
        } else if ((anchor & Graphics.RIGHT) != 0) {
            offsetX = -frameWidth;
        }

        if ((anchor & Graphics.VCENTER) != 0) {
            offsetY = -(frameHeight >> 1);
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            offsetY = -frameHeight;
        }
    }

    // 绘制指定帧到屏幕
    // - 如果该帧在源图像中占整张图（flags==true），直接调用 g.drawImage
    // - 否则使用裁剪 + 平移技巧把源图块对齐到目标（目标位置需要加上锚点偏移）
    // 注意：anchor 的使用与 offsetX/offsetY 的计算依赖 setAnchor 已调用或默认值
    public final void drawFrame(Graphics g, int frame, int x, int y) {
        // frame indexes the frame table. It must be below usedCount.
        int imageIndex = frameImageIndex[frame];
        // A whole-image frame is drawn with the anchor directly. Other frames use the precomputed
        // offsets instead.
        if (flags[imageIndex]) {
            g.drawImage(images[imageIndex], x, y, anchor);
        } else {
            // The caller's clip is saved so it can be restored. clipRect intersects with it, so a
            // frame never draws outside the caller's clip.
            int clipX = g.getClipX();
            int clipY = g.getClipY();
            int clipW = g.getClipWidth();
            int clipH = g.getClipHeight();
            g.clipRect(x + offsetX, y + offsetY, frameWidth, frameHeight);
            // Example: in an 80x10 strip, frame 3 has srcY 30. Drawn at y 100, the image goes to y
            // 70, and the clip shows source rows 30 to 39 at screen rows 100 to 109.
            g.drawImage(images[imageIndex], x + offsetX - srcX[frame], y + offsetY - srcY[frame], Graphics.TOP | Graphics.LEFT);
            g.setClip(clipX, clipY, clipW, clipH);
        }
    }
}
