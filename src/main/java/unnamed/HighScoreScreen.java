/*
 * Shows and stores one best money score and player name per difficulty level, kept as records 1 to
 * 3 of an RMS record store. loadScores seeds three identical default records the first time the
 * store is empty. It then reads each record into scores and playerNames through the shared
 * recordBuffer and dataIn stream. checkScore compares a new score against one record and leaves
 * rankIndex and newScore set. commandAction later relies on those two fields: when the player
 * confirms a name on the form, it writes them with saveScore(rankIndex + 1) and reloads the table.
 * After that, nameScoreVisible makes the next key press return to the title menu.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class HighScoreScreen extends AnchorLayout implements CommandListener {

    public GameCanvas game;

    // 按难度存储的分数数组（0=初级, 1=中级, 2=高级）
    public String[] playerNames = new String[3];
    /**
     * Each difficulty holds a one-element array, and only index 0 is read or written here. Index 0
     * is the beginner level, 1 the middle level and 2 the top level.
     */
    public int[][] scores = new int[][]{new int[1], new int[1], new int[1]};

    /**
     * Zero-based difficulty set by checkScore. saveScore receives rankIndex + 1 because record IDs
     * start at 1.
     */
    public int rankIndex; // 当前记录索引
    public int newScore; // 新分数
    public String scoreText; // 分数显示文本
    public String playerName; // 玩家名称

    // RecordStore相关字段
    public byte[] recordBuffer = new byte[25]; // 记录缓冲区
    /**
     * Used only to build the seed record in loadScores. saveScore writes through its own local
     * streams instead.
     */
    public ByteArrayOutputStream byteOut = new ByteArrayOutputStream(); // 字节输出流
    public DataOutputStream dataOut = new DataOutputStream(byteOut); // 数据输出流
    /**
     * Wraps recordBuffer itself, so each getRecord that fills the buffer can be read straight
     * through dataIn. ByteArrayInputStream's mark starts at 0, so each dataIn.reset() rewinds to
     * the start of the buffer for the next record. A record must fit in the 25 bytes. The seed
     * record takes 12: a 4-byte int, a 2-byte length, and two CJK characters at 3 bytes each.
     */
    public ByteArrayInputStream byteIn = new ByteArrayInputStream(recordBuffer); // 字节输入流
    public DataInputStream dataIn = new DataInputStream(byteIn); // 数据输入流
    public RecordStore recordStore; // 记录存储器

    // 背景图片
    private Image bgImage;

    // 命令
    public Command backCommand = new Command("返回", Command.BACK, 1);
    /**
     * addCommands attaches only okCommand to the form. backCommand is still handled in
     * commandAction if it arrives.
     */
    public Command okCommand = new Command("确定", Command.OK, 1);

    // 昵称输入表单（弹窗）
    public Form form;
    public TextField nameField;

    // 标志位：已确认昵称输入
    public static boolean nameScoreVisible = false;

    /**
     * Builds the name-entry form and loads the stored scores at once, so the table has data before
     * show is first called. The screen starts hidden.
     */
    public HighScoreScreen(GameCanvas game) {
        this.game = game;

        form = new Form("恭喜您，创记录了，真棒！");
        // Input is capped at 3 characters of any kind.
        nameField = new TextField("姓名(不要超过三个字)", "", 3, TextField.ANY);
        form.append(nameField);

        enabled = false;
        loadScores();
    }

    /**
     * Loads the background only when none is held. A failed load is only logged and leaves bgImage
     * null.
     */
    public final void show() {
        enabled = true;
        // 加载背景图片
        try {
            if (bgImage == null)
                bgImage = ImageCache.load("tBAA/bg2.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the cache entry but keeps the bgImage reference, so the next show does not reload
     * it.
     */
    private void hideAndReturn() {
        // 清除标志位并隐藏本屏，释放背景图片
        nameScoreVisible = false;
        enabled = false;
        ImageCache.release("tBAA/bg2.png");
    }

    /**
     * Must run before the form is displayed, so that the OK press reaches commandAction.
     */
    public final void addCommands() {
        form.addCommand(okCommand);
        form.setCommandListener(this);
    }

    /**
     * Also drops bgImage, so the following show loads the background again.
     */
    private void removeCommands() {
        form.removeCommand(okCommand);
        form.setCommandListener(null);
        ImageCache.release("tBAA/bg2.png");
        bgImage = null;
    }

    /**
     * Two cases are handled. When the name has just been confirmed, any key leaves the table for
     * the title menu. Otherwise only key codes -7 and -11 close it.
     */
    public final void onKey(int key) {
        if (!enabled) return;

        // 标志位已置位时，任何按键都清除标志并显示标题菜单
        if (nameScoreVisible) {
            nameScoreVisible = false;
            hideAndReturn();
            game.titleMenu.show();
            return;
        }

        // 游戏记录界面：软键返回
        if (key == -7 || key == -11) {
            hideAndReturn();
            // The title menu is reopened only when the game is already in its title state.
            if (game.state == GameCanvas.STATE_TITLE) {
                game.titleMenu.show();
            }
        }
    }

    /**
     * Draws only on paint pass 0 and only while enabled.
     */
    public final void paintItem(Graphics graphics, int paintPass) {
        if (!enabled) return;
        if (paintPass != 0) return;

        graphics.setColor(GameScreen.frameColors[0]);
        graphics.drawImage(bgImage, 0, 0, 0);
        // Rows are placed in multiples of the font height: the title at one line, the header at
        // three, and the levels at five, seven and nine. Anchor 0x11 is HCENTER|TOP, so the title
        // is centered. Anchor 0 means TOP|LEFT.
        int lineHeight = graphics.getFont().getHeight();

        // 显示游戏记录
        graphics.drawString("游戏记录", GameCanvas.screenWidth / 2, lineHeight, 0x00000011);

        // 表头
        graphics.drawString("级别", 25, lineHeight * 3, 0);
        graphics.drawString("金钱", 95, lineHeight * 3, 0);
        graphics.drawString("姓名", 172, lineHeight * 3, 0);

        // 级别标签
        graphics.drawString("初级", 25, lineHeight * 5, 0);
        graphics.drawString("中级", 25, lineHeight * 7, 0);
        graphics.drawString("高级", 25, lineHeight * 9, 0);

        // 显示各难度最高分
        for (int difficulty = 0; difficulty < 3; difficulty++) {
            scoreText = String.valueOf(scores[difficulty][0]);
            // Rows step two line heights apart. With a 16-pixel font the three score rows land at
            // y = 80, 112 and 144.
            graphics.drawString(scoreText, 95, lineHeight * 5 + difficulty * lineHeight * 2, 0);
            graphics.drawString(playerNames[difficulty], 172, lineHeight * 5 + difficulty * lineHeight * 2, 0);
        }
    }

    // 从RecordStore加载高分记录
    public final void loadScores() {
        // Opens the store and creates it if it is missing.
        try {
            recordStore = RecordStore.openRecordStore("abcd", true,
                    RecordStore.AUTHMODE_PRIVATE, true);
            // A fresh store is seeded with a score of 0 and a default name, written as an int
            // followed by a UTF string.
            if (recordStore.getNumRecords() <= 0) {
                try {
                    // 初始化空记录：分数0，名字"匿名"
                    dataOut.writeInt(0);
                    dataOut.writeUTF("匿名");
                } catch (IOException e) {
                    System.out.println(e);
                }
                // The same bytes are added three times. In a new store this gives record IDs 1, 2
                // and 3, one per difficulty.
                byte[] data = byteOut.toByteArray();
                recordStore.addRecord(data, 0, data.length);
                recordStore.addRecord(data, 0, data.length);
                recordStore.addRecord(data, 0, data.length);
            }
        } catch (RecordStoreFullException e) {
            System.out.println(e);
        } catch (RecordStoreException e) {
            System.out.println(e);
        } catch (IllegalArgumentException e) {
            System.out.println(e);
        }

        // 读取三条高分记录
        for (int i = 0; i < 3; i++) {
            try {
                // Record i + 1 maps to difficulty i.
                recordStore.getRecord(i + 1, recordBuffer, 0);
            } catch (RecordStoreFullException e) {
                System.out.println(e);
            } catch (RecordStoreException e) {
                System.out.println(e);
            } catch (IllegalArgumentException e) {
                System.out.println(e);
            } catch (Exception e) {
                System.out.println(e);
            }
            try {
                // Reads the fields in the order they were written: the int score first, then the
                // UTF name.
                scores[i][0] = dataIn.readInt();
                playerNames[i] = dataIn.readUTF();
                dataIn.reset();
            } catch (IOException e) {
                System.out.println(e);
            }
        }
        try {
            // RMS counts opens, so each method here closes the store it opened.
            recordStore.closeRecordStore();
        } catch (RecordStoreNotOpenException e) {
            System.out.println(e);
        } catch (RecordStoreException e) {
            System.out.println(e);
        }
    }

    // 保存高分记录到RecordStore
    private void saveScore(int rank) {
        // Overwrites record rank (1-based) with newScore and playerName. Both fields must already
        // be set, as commandAction does before calling.
        try {
            recordStore = RecordStore.openRecordStore("abcd", true,
                    RecordStore.AUTHMODE_PRIVATE, true);
        } catch (RecordStoreFullException e) {
            System.out.println(e);
        } catch (RecordStoreException e) {
            System.out.println(e);
        } catch (IllegalArgumentException e) {
            System.out.println(e);
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            // 写入前先读取旧记录中的分数
            int index = rank - 1;
            // Reads the old record first, which refreshes scores[index] with the stored value
            // before that record is replaced.
            recordStore.getRecord(rank, recordBuffer, 0);
            try {
                scores[index][0] = dataIn.readInt();
                dataIn.reset();
            } catch (IOException e) {
                System.out.println(e);
            }
            try {
                // Uses the same int-then-UTF layout that loadScores reads back.
                dos.writeInt(newScore);
                dos.writeUTF(playerName);   // 写入玩家名称
                byte[] data = baos.toByteArray();
                recordStore.setRecord(rank, data, 0, data.length);
                dataOut.close();
            } catch (IOException e) {
                System.out.println(e);
            }
        } catch (RecordStoreNotOpenException e) {
            System.out.println(e);
        } catch (InvalidRecordIDException e) {
            System.out.println(e);
        } catch (RecordStoreException e) {
            System.out.println(e);
        }
        try {
            recordStore.closeRecordStore();
        } catch (RecordStoreNotOpenException e) {
            System.out.println(e);
        } catch (RecordStoreException e) {
            System.out.println(e);
        }
    }

    // 检查新分数是否可以创记录
    public final boolean checkScore(int recordNum, int score) {
        // Returns true only when score is strictly above the stored score for recordNum. With 500
        // stored, 500 gives false and 501 gives true. The call also refreshes the cached entry for
        // that difficulty.
        boolean shouldSave = false;
        // recordNum 1 to 3 becomes rankIndex 0 to 2. commandAction later uses rankIndex to pick
        // the record to save.
        rankIndex = recordNum - 1;
        try {
            recordStore = RecordStore.openRecordStore("abcd", true,
                    RecordStore.AUTHMODE_PRIVATE, true);
        } catch (RecordStoreFullException e) {
            System.out.println(e);
        } catch (RecordStoreException e) {
            System.out.println(e);
        } catch (IllegalArgumentException e) {
            System.out.println(e);
        }
        try {
            recordStore.getRecord(recordNum, recordBuffer, 0);
            try {
                scores[rankIndex][0] = dataIn.readInt();
                playerNames[rankIndex] = dataIn.readUTF();
                dataIn.reset();
            } catch (IOException e) {
                System.out.println(e);
            }

            // newScore is kept even when the result is false, because saveScore writes it later.
            newScore = score;

            if (newScore > scores[rankIndex][0]) {
                shouldSave = true;
            }
        } catch (RecordStoreNotOpenException e) {
            System.out.println(e);
        } catch (InvalidRecordIDException e) {
            System.out.println(e);
        } catch (RecordStoreException e) {
            System.out.println(e);
        }
        try {
            recordStore.closeRecordStore();
        } catch (RecordStoreException e) {
            System.out.println(e);
        }
        return shouldSave;
    }

    // 处理命令事件（OK/返回按钮）
    public final void commandAction(Command command, Displayable displayable) {

        // The OK path runs in this order: set the flag, prepare the game and title state,
        // normalize the name, detach the form commands, save, reload, then show the canvas and the
        // table.
        if (command == backCommand) {
            hideAndReturn();
            game.titleMenu.show();
        } else if (command == okCommand) {
            // 点击"确定"后设置标志位
            nameScoreVisible = true;

            game.updateGame();
            game.menu.loadImages();

            // 切换状态并隐藏标题菜单
            game.dispatchState(GameCanvas.STATE_TITLE);
            game.titleMenu.hide();
            // The name is trimmed and cut to four characters. A blank name is replaced by a fixed
            // placeholder name.
            playerName = nameField.getString().trim();
            if (playerName.length() > 4) {
                playerName = playerName.substring(0, 4);
            }
            if (playerName.equals("")) {
                playerName = "无名";
            }
            removeCommands();
            // The save must come before loadScores so the table shows the new entry.
            saveScore(rankIndex + 1);
            loadScores();
            // Puts the canvas back on screen in place of the form.
            Display.getDisplay(game.midlet).setCurrent(game);

            // 再次隐藏标题菜单，然后显示设置界面
            game.titleMenu.hide();
            game.highScoreScreen.show();
        }
    }
}
