/*
 * Word-wraps a string into lines that fit a pixel width and paints the visible part inside a
 * clipped, scrollable box. The setters mark the layout dirty. layout splits the text at each
 * newline and hands each paragraph to layoutLine. layoutLine records each line's start, length,
 * pixel width and x offset in lines. paintItem reruns layout when dirty, then draws only the lines
 * that overlap the range from scrollY to scrollY + height.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class WrappedText extends AnchorLayout {

    // 最大每行字符数
    private static int maxCharsPerLine = 32;

    // 完整文本
    public String text;
    // 字体
    public Font font;
    // 行高
    public int lineHeight;

    // 总高度
    public int totalHeight = 0;
    // 滚动偏移
    public int scrollY = 0;
    // 行信息: [开始索引, 长度, 宽度, 偏移X]
    public short[][] lines
            = new short[5][4];

    // 行数
    public int lineCount = 0;

    /**
     * 0 aligns left, 1 centers and 2 aligns right, as applied in setAlign.
     */
    public int align = 0;
    public boolean dirty = true;

    /**
     * The font must be set before layout runs. When height is 0 or less, it is first set to
     * totalHeight, which is still 0. layout then calls setHeight again once totalHeight is known.
     */
    public WrappedText(String text, Font font, int width, int height) {
        setText(text);
        setFont(font);
        setWidth(width);
        setHeight(height);

        layout();
    }


    public final void setWidth(int width) {
        this.width = width;
        this.dirty = true;
        setAnchor(this.anchor);
    }

    public final void setHeight(int height) {
        // A non-positive height means "fit the content". Once the stored height is positive, later
        // layouts keep it.
        this.height = height > 0 ? height : totalHeight;
        setAnchor(this.anchor);
    }

    // 设置文本
    public final void setText(String text) {
        this.text = text;
        this.dirty = true;
    }

    // 设置字体
    public final void setFont(Font font) {
        // A null font falls back to the device default font.
        this.font = font == null ? Font.getDefaultFont() : font;
        lineHeight = this.font.getHeight();
        dirty = true;
    }

    // 滚动
    public final void scrollBy(int delta) {
        // Kept from 0 to totalHeight.
        scrollY += delta;
        // Example: with totalHeight 100 and scrollY 90, a delta of 30 is clamped to 100.
        if (scrollY > totalHeight) {
            scrollY = totalHeight;
        }
        if (scrollY < 0) {
            scrollY = 0;
        }
    }

    public final void setAlign(int align) {
        this.align = align;
        // 重新调整偏移
        int i = lineCount;
        while (--i >= 0) {
            lines[i][3] = align == 1 ? (short) ((width - lines[i][2]) / 2)
                    : align == 2 ? (short) (width - lines[i][2]) : 0;
        }
    }

    // 设置位置
    public final void setPosition(int x, int y) {
        gapX = x;
        gapY = y;
    }

    // 核心布局算法：处理文本换行和行信息计算
    public final void layout() {
        // Resets the per-line character cap that layoutLine uses to limit its first guess.
        maxCharsPerLine = 32;

        lineCount = 0;
        int start = 0;    // 起始位置
        // Each newline ends a paragraph. The newline character itself belongs to no line.
        int newlineIdx = text.indexOf('\n');    // 换行符位置
        char[] chars = text.toCharArray();
        int len = chars.length;

        // 遍历所有硬换行
        while (newlineIdx != -1) {
            layoutLine(chars, start, newlineIdx);
            start = newlineIdx + 1;
            newlineIdx = text.indexOf('\n', start);
        }

        // 处理最后一行
        if (start < len) {
            // A trailing newline adds no empty line. An empty paragraph between two newlines also
            // adds none, because layoutLine's loop does not run for it.
            layoutLine(chars, start, len);
        }

        // Alignment offsets and the auto-fit height both depend on lineCount, so they are
        // refreshed here.
        totalHeight = lineCount * lineHeight;
        setAlign(align);
        setHeight(height);
        dirty = false;
    }

    private void layoutLine(char[] chars, int start, int end) {
        // Fills one paragraph with lines. Each pass guesses a length, narrows it by halving until
        // the width fits, then moves the break back to a nearby space.
        int targetWidth = width;    // 目标宽度
        int remaining = end;    // 段落结束位置
        int lineStart = start;      // 当前行起始位置
        int lineEnd;                // 当前行结束位置
        int guessLen;               // 猜测的字符长度

        // 循环处理当前行段落内的所有文本
        while (lineStart < remaining) {
            // 第一次猜测最可能的字符长度，基于目标宽度的一半进行估算。
            guessLen = remaining > (lineStart + (targetWidth >> 1)) ? lineStart + (targetWidth >> 1) : remaining;
            // 如果猜测的长度超过最大字符数限制，则限制为最大字符数。
            guessLen = guessLen - lineStart > maxCharsPerLine ? lineStart + maxCharsPerLine : guessLen;
            // The first guess counts half the pixel width as characters, capped at
            // maxCharsPerLine. For a width of 120 and a 100-character paragraph, the guess is
            // min(60, 100) = 60, cut to 32.
            lineEnd = guessLen;

            // 二分查找优化：从最小可能长度到最大可能长度进行搜索
            // 找到能够完全放入次目标宽度的最大字符数
            for (int min = lineStart, lineWidth; min < lineEnd && lineEnd <= guessLen;) {
                // 计算当前猜测长度的字符是否能放入目标宽度
                if ((lineWidth = font.charsWidth(chars, lineStart, lineEnd - lineStart)) < targetWidth) {
                    // 如果能放入，尝试更长的字符串
                    lineEnd = (min = lineEnd) + guessLen >> 1;
                } else if (lineWidth <= targetWidth) {
                    break;
                } else {
                    guessLen = lineEnd;
                    lineEnd = min + guessLen >> 1;
                }
            }

            // 优化换行位置：尽量在空格处换行，避免在单词中间断开
            boolean adjusted = false;
            // Looks back over at most a third of the line for a space. The line then ends just
            // after that space. For a line from 0 to 30, the search checks positions 29 down to
            // 21.
            if (lineEnd < remaining && chars[lineEnd] != ' ') {
                int lookBack = lineEnd - ((lineEnd - lineStart) / 3);
                int j = lineEnd;

                // 向后查找最近的空格
                while (--j > lookBack) {
                    if (chars[j] == ' ') {
                        lineEnd = j + 1;
                        adjusted = true;
                        break;
                    }
                }
                // 如果没找到空格，保持原来的位置
            } else if (lineEnd < remaining) {
                // 如果当前位置是空格，跳过它
                adjusted = true;
                // The break falls on a space, so the line steps past it. The stored length leaves
                // the space out.
                lineEnd++;
            }

            // Doubles the line table when it is full.
            if (lineCount == lines.length) {
                int newLen = lineCount * 2;
                short[][] newLines = new short[newLen][4];
                System.arraycopy(lines, 0, newLines, 0, lineCount);
                lines = newLines;
            }

            lines[lineCount][0] = (short) lineStart;
            // adjusted removes the trailing space from the length, and the width is measured on
            // that shorter length.
            lines[lineCount][1] = (short) (lineEnd - lineStart + (adjusted ? -1 : 0));
            lines[lineCount][2] = (short) font.charsWidth(chars, lineStart, lines[lineCount][1]);

            lineCount++;
            lineStart = lineEnd;
        }
    }

    // 绘制文本
    public void paintItem(Graphics g, int paintPass) {
        // The clip and font are saved here and restored at the end, so the caller's graphics state
        // is unchanged.
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        Font oldFont = g.getFont();
        if (dirty) {
            layout();
        }
        g.clipRect(gapX + offsetX, gapY + offsetY, width, height);
        int startLine = scrollY / lineHeight, endLine = (scrollY + height + lineHeight - 1) / lineHeight;
        if (endLine > lineCount) {
            endLine = lineCount;
        }
        g.setColor(0x00ffffff);
        g.setFont(font);
        int y = gapY + offsetY - scrollY + startLine * lineHeight;
        char[] chars = text.toCharArray();
        for (int i = startLine; i < endLine; i++) {
            short[] rLine = lines[i];
            // Anchor 0x14 is LEFT|TOP. Each line is shifted right by its alignment offset.
            g.drawChars(chars, rLine[0], rLine[1], gapX + offsetX + rLine[3], y, 0x00000014);
            y += lineHeight;
        }

        g.setFont(oldFont);
        g.setClip(clipX, clipY, clipW, clipH);
    }
}
