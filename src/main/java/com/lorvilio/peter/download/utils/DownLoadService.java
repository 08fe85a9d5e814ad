/*
 * Runs file downloads in an Android Service driven by the "flag" extra of each start intent:
 * startDownload, setPause, setContiue or delete. Each fileUrl gets the host prefix and becomes the
 * key for one Downloader in a static map that every instance of the service shares. The
 * per-instance maps completeSizes and fileSizes are seeded before download() and grow as the
 * Handler receives progress messages. Each message sends an "updateUI" broadcast, and DaoS,
 * created in onCreate, records file state in the database.
 */
package com.lorvilio.peter.download.utils;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.lorvilio.peter.download.dao.DaoS;
import com.lorvilio.peter.download.model.FileState;
import com.lorvilio.peter.download.model.LoadInfo;

import java.util.HashMap;
import java.util.Map;

public class DownLoadService extends Service {
    // 初始化，所有的下载队列
    public static Map<String, Downloader> downloaders = new HashMap<String, Downloader>();
    // 保存下载文件的目录，音乐还是视频区分
    private String dirName;
    // 下载标题
    private String title;
    // 下载图片
    private String imgUrl;
    // 图标地址
    private String iconUrl;

    /**
     * Last path segment of the current fileUrl, for example "/a/b/song.mp3" gives "song.mp3". A
     * URL without "/" is kept whole, because lastIndexOf returns -1. setContinue reuses this
     * value.
     */
    private String fileSubUrl;

    /**
     * Holds whichever Downloader startDownload or reStartDownload looked up last.
     */
    private Downloader downloader;
    // 保存已经下载的数据
    private Map<String, Integer> completeSizes = new HashMap<String, Integer>();
    // 保存下载文件的文件大小
    private Map<String, Integer> fileSizes = new HashMap<String, Integer>();
    // 数据库数据操作
    public DaoS dao = null;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service is reached only through start
        // intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // dao must exist before onStart, because the start and delete paths use it straight away.
        dao = new DaoS(this);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // A null intent is ignored entirely, including the call to super.onStart.
        if (intent != null) {
            String fileUrl = intent.getStringExtra("fileUrl");
            imgUrl = "http://203.0.113.10" + intent.getStringExtra("imgUrl");
            title = intent.getStringExtra("title");

            // dirName chooses the folder under /mnt/sdcard/wonder/ that the next start or restart
            // saves into.
            dirName = intent.getStringExtra("dirName");//音频：MP3 视频：MP4之类的（文件的保存路径）
            // 接收UI发送的开始命令
            String flag = intent.getStringExtra("flag");
            // 根据fileUrl取得文件的名字
            fileSubUrl = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
            iconUrl = imgUrl;
            // 开始下载
            if (flag.equals("startDownload")) {
                startDownload(fileUrl, fileSubUrl, imgUrl);
            }
            // Each flag has its own if, but because the flag strings differ, at most one branch
            // runs.
            if (flag.equals("setPause")) {

                FileState fileState = (FileState) intent
                .getParcelableExtra("fileState");
                // A parcelled state of 0 means the request is ignored, and the same check guards
                // continue.
                if (fileState.getState() != 0) {
                    setPause(fileUrl);
                }
            }
            if (flag.equals("setContiue")) {
                FileState fileState = (FileState) intent
                .getParcelableExtra("fileState");
                if (fileState.getState() != 0) {
                    setContinue(fileUrl);
                }
            }
            if (flag.equals("delete")) {
                // Delete builds the same host-prefixed key that the maps use.
                String url = "http://203.0.113.10" + fileUrl;
                deleteData(url);
            }
            super.onStart(intent, startId);
        }
    }

    // 初始化 handler
    private Handler mHandler = new Handler() {
        // what == 1 carries the URL in obj and the bytes received since the last message in arg1.
        // Messages for a URL that is no longer in both maps (deleted) are dropped. Example:
        // 1000 done plus arg1 512 gives 1512. When that equals fileSize exactly, the database
        // state is updated.
        public void handleMessage(Message msg) {
            // Only what == 1 counts as progress; any other message is ignored.
            if (msg.what == 1) {
                String url = (String) msg.obj;
                int length = msg.arg1;
                if (completeSizes.get(url) != null && fileSizes.get(url) != null) {
                    // 目前下载多少
                    int completeSize = completeSizes.get(url);
                    // 一共需要下载多少
                    int fileSize = fileSizes.get(url);
                    // 累加completeSize
                    completeSize += length;
                    completeSizes.put(url, completeSize);
                    // 如果相等，进而说明，文件已经下载完整了
                    if (completeSize == fileSize) {
                        // 完毕的同时，更新数据库下载中的状态
                        dao.updateFileState(url);
                    }
                    // The broadcast carries the running total rather than the increment, and it
                    // goes out for every progress message, including the one that completes the
                    // file.
                    Intent intent = new Intent();
                    intent.setAction("updateUI");
                    intent.putExtra("completeSize", completeSize);
                    intent.putExtra("url", url);
                    DownLoadService.this.sendBroadcast(intent);
                }
            }
        }
    };

    // 开始下载任务
    public void startDownload(String fileUrl, String fileSubUrl, String imgUrl) {
        // When isHasFile returns false, the "already exists" toast is shown and nothing is started
        // or inserted.
        if (!dao.isHasFile("http://203.0.113.10" + fileUrl)) {
            Toast.makeText(getApplicationContext(), "文件已经存在！", Toast.LENGTH_SHORT).show();
        } else {
            // 此处可根据连接线程个数进行修改
            int threadCount = 3;
            // 文件的下载链接
            String downPath = "http://203.0.113.10" + fileUrl;
            // 保存在手机SD卡上的路径
            String savePath = "/mnt/sdcard/wonder/" + dirName + "/data";

            // Repeated starts for the same URL reuse one Downloader from the static map, so a
            // second start while it is downloading does nothing.
            downloader = downloaders.get(downPath);
            // 做个判断,如果已经是下载过的文件就不需要再下载了
            if (downloader == null) {
                // 初始化一下，任务队列里面要下载的东西
                downloader = new Downloader(downPath, savePath, imgUrl, title,
                        fileSubUrl, threadCount, DownLoadService.this, mHandler);
                downloaders.put(downPath, downloader);
            }
            // 如果当前没有在下载 开始下载
            if (!downloader.isdownloading()) {
                // loadInfo gives the bytes already done and the total. These seed the maps and the
                // new database row, whose state 1 marks a new task.
                LoadInfo loadInfo = downloader.getDownloaderInfors();
                // 一个FileState为一个新任务，设置下载的状态值 1为新任务下载
                FileState fileState = new FileState(iconUrl, title, downPath,
                        loadInfo.getComplete(), loadInfo.getFileSize(), 1);
                // 同时向数据库中添加该文件信息
                dao.insertFileState(fileState, DownLoadService.this);
                // 在调用下载前，对HashMap数据进行初始化，记录总数据，已完成数据
                completeSizes.put(downPath, loadInfo.getComplete());
                fileSizes.put(downPath, fileState.getFileSize());
                // download() runs only after both maps hold this URL. Otherwise the Handler would
                // drop its progress messages.
                downloader.download();
            }
        }
    }

    /**
     * Same as startDownload without the isHasFile check and without inserting a database row.
     * savePath uses the dirName from the latest intent.
     */
    public void reStartDownload(String fileUrl, String fileSubUrl) {
        // 此处可根据连接线程个数进行修改
        int threadCount = 3;
        // 文件的下载链接
        String downPath = "http://203.0.113.10" + fileUrl;
        // 保存在手机SD卡上的路径
        String savePath = "/mnt/sdcard/wonder/" + dirName + "/data";

        downloader = downloaders.get(downPath);
        // 做个判断,如果已经是下载过的文件就不需要再下载了
        if (downloader == null) {
            // 初始化一下，任务队列里面要下载的东西
            downloader = new Downloader(downPath, savePath, imgUrl, title, fileSubUrl, threadCount, DownLoadService.this, mHandler);
            downloaders.put(downPath, downloader);
        }
        // 如果当前没有在下载 开始下载
        if (!downloader.isdownloading()) {
            LoadInfo loadInfo = downloader.getDownloaderInfors();
            FileState fileState = new FileState(iconUrl, title, downPath, loadInfo.getComplete(), loadInfo.getFileSize(), 1);
            // 在调用下载前，对HashMap数据进行初始化，记录总数据，已完成数据
            completeSizes.put(downPath, loadInfo.getComplete());
            fileSizes.put(downPath, fileState.getFileSize());
            downloader.download();
        }
    }
    /**
     * A paused Downloader is reset and restarted, and a missing one is created afresh by
     * reStartDownload. One that exists but is not paused is left alone.
     */
    public void setContinue(String fileUrl) {
        String url = "http://203.0.113.10" + fileUrl;
        Downloader downloader = downloaders.get(url);
        if (downloader != null) {
            if (downloader.isPause()) {
                System.out.println("继续");
                downloader.reset();
                reStartDownload(fileUrl, fileSubUrl);
            }
        } else {
            // 从头开始下载 在这可以向数据库请求 就需要重新启动
            reStartDownload(fileUrl, fileSubUrl);
        }
    }

    /**
     * Only a Downloader that is currently downloading is paused. It stays in the map, so
     * setContinue later finds it paused.
     */
    public void setPause(String fileUrl) {
        String url = "http://203.0.113.10" + fileUrl;
        Downloader downloader = downloaders.get(url);
        if (downloader != null) {
            System.out.println("setState method");
            if (downloader.isdownloading()) {
                System.out.println("run setState in pause");
                System.out.println("暂停");
                downloader.pause();
            }
        }

    }

    /**
     * Expects the full host-prefixed URL, which is the map key, rather than the path that setPause
     * takes.
     */
    public void deleteFileState(String url) {
        if (downloaders.get(url) != null) {
            downloaders.get(url).deleteFileState(url);
            downloaders.remove(url);
        }
    }

    // 单个数据的删除
    private void deleteData(String url) {
        // The Downloader is told to delete and then reset before the map drops it, so a later
        // start for this URL builds a new instance.
        if (downloaders.get(url) != null) {
            downloaders.get(url).delete(url);
            downloaders.get(url).reset();
            downloaders.remove(url);
        }
        // Each map is cleared on its own, so a URL missing from downloaders still loses its size
        // entries.
        if (completeSizes.get(url) != null) {
            completeSizes.remove(url);
        }
        if (fileSizes.get(url) != null) {
            fileSizes.remove(url);
        }
    }
}
