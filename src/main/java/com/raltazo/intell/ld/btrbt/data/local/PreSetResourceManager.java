/*
 * Indexes the files preset in a fixed folder on external storage into the resource table, then
 * answers lookups from that table. initPreSetResource is guarded by a shared-preferences flag. It
 * lists the folder on an IO thread and stores each file as a Resource, named by its file name
 * without extension and holding its full path. It then sets the flag on the main thread. The
 * instance methods read back through ResourceDao, so getResourcePath expects that extension-less
 * name.
 */
package com.raltazo.intell.ld.btrbt.data.local;

import com.raltazo.intell.commonlib.utils.FileUtil;
import com.raltazo.intell.commonlib.utils.LogTool;
import com.raltazo.intell.commonlib.utils.SPUtils;
import com.raltazo.intell.commonlib.utils.SdCardUtils;
import com.raltazo.intell.ld.btrbt.data.db.dao.ResourceDao;
import com.raltazo.intell.ld.btrbt.entity.Resource;

import java.io.File;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * description: 预置资源管理器
 */


public class PreSetResourceManager {

    private final static String TAG = "PreSetResourceManager";

    /**
     * Created lazily by getInstance; it holds no state of its own, since every instance method
     * delegates to ResourceDao.
     */
    private static PreSetResourceManager sInstance;

    //预置资源目录
    private static String sPreSetPath = SdCardUtils.getSDCardRootDir() + "/Raltazo/";


    /**
     * 获取对象
     */
    public static PreSetResourceManager getInstance() {

        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both passed the outer one from each creating an
        // instance.
        if (sInstance == null) {

            synchronized (PreSetResourceManager.class) {

                if (sInstance == null) {
                    sInstance = new PreSetResourceManager();
                }
            }
        }


        return sInstance;
    }

    /**
     * 通过名称获取资源路径
     *
     * @param name 名称
     */
    public String getResourcePath(String name) {

        // A name with no matching row yields null; stored names carry no extension, so a file
        // rain.mp3 is found with "rain", not "rain.mp3".
        Resource resource = ResourceDao.getInstance().query(name);

        return resource != null ? resource.getPath() : null;
    }

    /**
     * 查询所有助眠故事
     */
    public List<Resource> queryAllSleepStory() {

        return ResourceDao.getInstance().queryAllSleepStory();
    }

    /**
     * 查询所有高品质
     */
    public List<Resource> queryAllHighQuality() {

        return ResourceDao.getInstance().queryAllHighQuality();
    }


    /**
     * 初始化预置资源
     */
    public static void initPreSetResource() {

        //判断是否以前插入过数据
        boolean hasInit = (Boolean) SPUtils.get("key_boolean_preset_init", false);

        // Once the flag is true this does nothing, so files added to the folder later are not
        // indexed. If the stream errors, onCompleted is skipped and the flag stays false, so the
        // next call scans the folder again.
        if (!hasInit) {


            //获取目录下的所有的文件
            Observable.create(new Observable.OnSubscribe<List<File>>() {
                @Override
                public void call(Subscriber<? super List<File>> subscriber) {

                    subscriber.onNext(FileUtil.getAllFileByDir
                            (sPreSetPath, null));

                    subscriber.onCompleted();
                }
            }).flatMap(new Func1<List<File>, Observable<File>>() {
                @Override
                public Observable<File> call(List<File> files) {
                    // Splits the single list into one emission per file so each is inserted and
                    // logged on its own; an empty list completes at once and still sets the flag.
                    return Observable.from(files);
                }
            }).map(new Func1<File, Boolean>() {
                @Override
                public Boolean call(File file) {

                    LogTool.e(TAG, "insert file:" + file.getPath());
                    //将文件插数据库
                    return saveResource(file);
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Boolean>() {
                        @Override
                        public void onCompleted() {
                            SPUtils.put("key_boolean_preset_init", true);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            LogTool.e(TAG, "insert file");
                        }
                    });

        }
    }


    /**
     * 保存资源
     *
     * @param file 本地存储文件
     */
    private static boolean saveResource(File file) {

        Resource resource = new Resource();

        resource.setName(getFileNameNoEx(file.getName()));
        resource.setPath(file.getPath());

        ResourceDao.getInstance().add(resource);

        // Always reports true; the Boolean only feeds the log in onNext.
        return true;
    }

    /**
     * 获取不带后缀的名称
     *
     * @param filename 名称
     */
    public static String getFileNameNoEx(String filename) {
        // Cuts at the last dot, so "rain.tar.mp3" gives "rain.tar"; a null name, an empty name or
        // a name with no dot is returned unchanged.
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            if ((dot > -1) && (dot < (filename.length()))) {
                return filename.substring(0, dot);
            }
        }
        return filename;
    }
}
