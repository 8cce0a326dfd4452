package com.tencent.teduboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the whiteboard SDK's controller. There is no whiteboard service here: it keeps the
 * tool, colours, sizes, scale, files and elements the app sets, shows a render view that draws the
 * picture elements, and answers with the callbacks on the main thread (init, then the history sync,
 * refresh, page steps, uploads, snapshots).
 */
public class TEduBoardController {

    public static class TEduBoardColor {
        public int red, green, blue, alpha;

        public TEduBoardColor(int red, int green, int blue, int alpha) {
            this.red = red;
            this.green = green;
            this.blue = blue;
            this.alpha = alpha;
        }

        public int toInt() {
            return Color.argb(alpha, red, green, blue);
        }
    }

    public static class TEduBoardAuthParam {
        public int sdkAppId;
        public String userId;
        public String userSig;

        public TEduBoardAuthParam(int sdkAppId, String userId, String userSig) {
            this.sdkAppId = sdkAppId;
            this.userId = userId;
            this.userSig = userSig;
        }
    }

    public static class TEduBoardInitParam {
        public TEduBoardColor globalBackgroundColor;
        public TEduBoardColor brushColor;
        public TEduBoardColor textColor;
        public float smoothLevel;
        public int brushThin = 50;
        public String ratio = "16:9";
    }

    public static class TEduBoardFileInfo {
        public String fileId;
        public String title;
        public int pageIndex;
        public int pageCount;
    }

    public static class TEduBoardSnapshotInfo {
        public String path;
    }

    public static class TEduBoardTranscodeFileResult {
        public String url;
        public int pages;
    }

    public interface TEduBoardCallback {
        void onTEBAddBoard(List<String> boardList, String fileId);
        void onTEBAddElement(String elementId, String url);
        void onTEBAddImageElement(String url);
        void onTEBAddImagesFile(String fileId);
        void onTEBAddTranscodeFile(String fileId);
        void onTEBAudioStatusChanged(String elementId, int status, float progress, float duration);
        void onTEBBackgroundH5StatusChanged(String boardId, String url, int status);
        void onTEBDeleteBoard(List<String> boardList, String fileId);
        void onTEBDeleteFile(String fileId);
        void onTEBError(int code, String msg);
        void onTEBFileTranscodeProgress(String path, String errorCode, String errorMsg, TEduBoardTranscodeFileResult result);
        void onTEBFileUploadProgress(String path, int currentBytes, int totalBytes, int uploadSpeed, float percent);
        void onTEBFileUploadStatus(String path, int status, int errorCode, String errorMsg);
        void onTEBGotoBoard(String boardId, String fileId);
        void onTEBGotoStep(int currentStep, int totalStep);
        void onTEBInit();
        void onTEBH5FileStatusChanged(String fileId, int status);
        void onTEBImageStatusChanged(String boardId, String url, int status);
        void onTEBH5PPTStatusChanged(int status, String fileId, String describeMsg);
        void onTEBHistroyDataSyncCompleted();
        void onTEBRefresh();
        void onTEBRectSelected();
        void onTEBRedoStatusChanged(boolean canRedo);
        void onTEBSetBackgroundImage(String url);
        void onTEBSnapshot(String path, int code, String msg);
        void onTEBSwitchFile(String fileId);
        void onTEBSyncData(String data);
        void onTEBUndoStatusChanged(boolean canUndo);
        void onTEBVideoStatusChanged(String fileId, int status, float progress, float duration);
        void onTEBWarning(int code, String msg);
    }

    private final Context context;
    private final List<TEduBoardCallback> callbacks = new ArrayList<>();
    private final Map<String, TEduBoardFileInfo> files = new HashMap<>();
    private final List<String> elements = new ArrayList<>();
    private View renderView;
    private int toolType = 1;
    private int brushThin = 50;
    private int textSize = 320;
    private TEduBoardColor brushColor = new TEduBoardColor(255, 0, 0, 255);
    private TEduBoardColor textColor = new TEduBoardColor(255, 0, 0, 255);
    private int boardScale = 100;
    private String currentFile = "#DEFAULT";

    public TEduBoardController(Context context) {
        this.context = context;
        TEduBoardFileInfo file = new TEduBoardFileInfo();
        file.fileId = currentFile;
        file.title = "#DEFAULT";
        file.pageCount = 1;
        files.put(currentFile, file);
    }

    public static String getVersion() {
        return "2.0";
    }

    private void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void addCallback(TEduBoardCallback callback) {
        if (callback != null && !callbacks.contains(callback)) callbacks.add(callback);
    }

    public void removeCallback(TEduBoardCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * The board of a room is ready at once and has no history to load.
     */
    public void init(TEduBoardAuthParam authParam, int roomId, TEduBoardInitParam initParam) {
        // authParam and roomId are ignored, as are the init param's background colour, smooth
        // level and ratio, whereas the real controller uses them to join the room's board before
        // onTEBInit.
        if (initParam != null) {
            brushThin = initParam.brushThin;
            if (initParam.brushColor != null) brushColor = initParam.brushColor;
            if (initParam.textColor != null) textColor = initParam.textColor;
        }
        post(new Runnable() {
            @Override
            public void run() {
                for (TEduBoardCallback callback : new ArrayList<>(callbacks)) callback.onTEBInit();
                for (TEduBoardCallback callback : new ArrayList<>(callbacks)) callback.onTEBHistroyDataSyncCompleted();
            }
        });
    }

    /**
     * Each picture element is drawn over the whole board, the last one on top.
     */
    public View getBoardRenderView() {
        // Strokes and text are never drawn here, only the picture elements, unlike the real board
        // view.
        if (renderView == null) renderView = new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                for (String path : elements) {
                    Bitmap picture = BitmapFactory.decodeFile(path);
                    if (picture != null) canvas.drawBitmap(picture, null, new Rect(0, 0, getWidth(), getHeight()), null);
                }
            }
        };
        return renderView;
    }

    /**
     * This body is empty, so drawing is never switched on or off, unlike the real controller.
     */
    public void setDrawEnable(boolean enable) {
    }

    public void showVideoControl(boolean show) {
    }

    public int getToolType() {
        return toolType;
    }

    public void setToolType(int type) {
        toolType = type;
    }

    public int getBrushThin() {
        return brushThin;
    }

    public void setBrushThin(int thin) {
        brushThin = thin;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int size) {
        textSize = size;
    }

    public TEduBoardColor getBrushColor() {
        return brushColor;
    }

    public void setBrushColor(TEduBoardColor color) {
        brushColor = color;
    }

    public TEduBoardColor getTextColor() {
        return textColor;
    }

    public void setTextColor(TEduBoardColor color) {
        textColor = color;
    }

    public int getBoardScale() {
        return boardScale;
    }

    public void setBoardScale(int scale) {
        boardScale = scale;
    }

    /**
     * This body is empty: no background image is set here and onTEBSetBackgroundImage is never
     * fired.
     */
    public void setBackgroundImage(String url, int mode) {
    }

    public String getCurrentFile() {
        return currentFile;
    }

    public TEduBoardFileInfo getFileInfo(String fileId) {
        return files.get(fileId);
    }

    /**
     * Here a step is always a whole page and onTEBGotoStep is never fired, whereas the real
     * controller also steps through a page's animations.
     */
    public void nextStep() {
        TEduBoardFileInfo file = files.get(currentFile);
        if (file.pageIndex < file.pageCount - 1) gotoPage(file, file.pageIndex + 1);
    }

    public void prevStep() {
        TEduBoardFileInfo file = files.get(currentFile);
        if (file.pageIndex > 0) gotoPage(file, file.pageIndex - 1);
    }

    private void gotoPage(final TEduBoardFileInfo file, int pageIndex) {
        file.pageIndex = pageIndex;
        post(new Runnable() {
            @Override
            public void run() {
                for (TEduBoardCallback callback : new ArrayList<>(callbacks)) callback.onTEBGotoBoard(file.fileId + "#" + file.pageIndex, file.fileId);
            }
        });
    }

    /**
     * Both flags are ignored: every element is dropped and nothing else changes, whereas the real
     * controller keeps the background unless told to clear it.
     */
    public void clear(boolean clearBackground, boolean clearSelected) {
        elements.clear();
        if (renderView != null) renderView.invalidate();
    }

    public void refresh() {
        post(new Runnable() {
            @Override
            public void run() {
                for (TEduBoardCallback callback : new ArrayList<>(callbacks)) callback.onTEBRefresh();
            }
        });
    }

    public void syncAndReload() {
        post(new Runnable() {
            @Override
            public void run() {
                for (TEduBoardCallback callback : new ArrayList<>(callbacks)) callback.onTEBHistroyDataSyncCompleted();
            }
        });
    }

    /**
     * A local file is "uploaded" at once: full progress, the upload status, then the element.
     * A path that is no file fails with upload status 2.
     */
    public String addElement(int type, final String url) {
        // type is ignored and every element is taken as a local picture path that is sent nowhere,
        // whereas the real controller uploads the file and reports progress as it goes.
        final File file = new File(url);
        final String elementId = "element" + (elements.size() + 1);
        if (file.isFile()) elements.add(url);
        post(new Runnable() {
            @Override
            public void run() {
                for (TEduBoardCallback callback : new ArrayList<>(callbacks)) {
                    if (file.isFile()) {
                        callback.onTEBFileUploadProgress(url, (int) file.length(), (int) file.length(), 0, 1.0f);
                        callback.onTEBFileUploadStatus(url, 1, 0, "");
                        callback.onTEBAddElement(elementId, url);
                    } else {
                        callback.onTEBFileUploadStatus(url, 2, -1, "no such file");
                    }
                }
                if (renderView != null) renderView.invalidate();
            }
        });
        return elementId;
    }

    /**
     * Writes what the render view shows to info.path as a PNG.
     */
    public void snapshot(final TEduBoardSnapshotInfo info) {
        post(new Runnable() {
            @Override
            public void run() {
                int code = 0;
                String msg = "";
                View view = getBoardRenderView();
                try (FileOutputStream out = new FileOutputStream(info.path)) {
                    Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
                    view.draw(new Canvas(bitmap));
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (Exception e) {
                    code = 1;
                    msg = String.valueOf(e.getMessage());
                }
                for (TEduBoardCallback callback : new ArrayList<>(callbacks)) callback.onTEBSnapshot(info.path, code, msg);
            }
        });
    }
}
