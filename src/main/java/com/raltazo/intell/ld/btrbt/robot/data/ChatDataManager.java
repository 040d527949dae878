/*
 * Supplies robot answer tasks, which are lists of RobotAnswer actions, from a local database of
 * answers and pushes. That database is seeded from bundled asset JSON and refreshed from the
 * network. init must run first: it stores the Context, seeds each empty table from assets, and
 * starts a background check that refetches push data once more than three hours have passed since
 * the saved timestamp. Answer lookups turn a Behavior's app key and parameters into a domain and
 * key, pick randomly among the matches, and otherwise fall back to a network request. Online push
 * rows replace earlier online rows, while offline asset rows are kept.
 */
package com.raltazo.intell.ld.btrbt.robot.data;

import android.content.Context;
import android.text.TextUtils;

import com.raltazo.intell.commonlib.manager.retrofit.ExceptionHandle;
import com.raltazo.intell.commonlib.uikit.DataSource;
import com.raltazo.intell.commonlib.utils.AssetsUtil;
import com.raltazo.intell.commonlib.utils.JSONUtils;
import com.raltazo.intell.commonlib.utils.LogTool;
import com.raltazo.intell.commonlib.utils.sp.SPCenter;
import com.raltazo.intell.ld.btrbt.data.db.dao.ChatAnswerDao;
import com.raltazo.intell.ld.btrbt.data.db.dao.ChatPushDao;
import com.raltazo.intell.ld.btrbt.data.db.table.ChatAnswerTable;
import com.raltazo.intell.ld.btrbt.data.db.table.ChatPushTable;
import com.raltazo.intell.ld.btrbt.data.net.ChatRepository;
import com.raltazo.intell.ld.btrbt.data.net.entity.ChatPushHttpEntity;
import com.raltazo.intell.ld.btrbt.robot.data.model.ChatAnswerLocal;
import com.raltazo.intell.ld.btrbt.robot.data.model.answer.RobotAnswer;
import com.raltazo.intell.ld.btrbt.robot.data.model.answer.RobotAnswerTask;
import com.raltazo.intell.ld.btrbt.robot.data.provider.RobotAnswerConvertor;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.solvotra.robotframe.multimodal.Behavior;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatDataManager {
    private static final String TAG = "ChatDataManager";

    /**
     * Lazily created single instance; only getInstance assigns it.
     */
    private static ChatDataManager sInstance;

    /**
     * 1000 * 60 * 60 * 3 = 10,800,000 ms. updateAllData compares this with the time elapsed since
     * the stored update timestamp.
     */
    private static final int INTERVAL_TIME_UPDATE = 1000 * 60 * 60 * 3;    //每3小时触发更新一次

    /**
     * 获取动作任务的回调
     */
    public interface DataCallback {
        /**
         * On the answer paths the task always has at least one action; the push path passes
         * whatever the convertor built.
         */
        void onSuccess(RobotAnswerTask task);

        /**
         * Called when the database and network both give no actions, when the request fails, or
         * when no push row is found.
         */
        void onFailure();
    }

    /**
     * 问候推送类型
     */
    public static final String CHAT_PUSH_TYPE_GREETING = "greeting";

    /**
     * 状态评价
     */
    public static final String CHAT_PUSH_TYPE_QUALITY = "quality";

    /**
     * Read only by copyAssetsToDB, and only when the matching table is empty.
     */
    private static final String ASSETS_NAME_ANSWER_CACHE = "chat_answer_cache.json";
    private static final String ASSETS_NAME_PUSH_CACHE = "chat_push_cache.json";

    /**
     * Set by init; asset reading in copyAssetsToDB needs it, so init must run before seeding.
     */
    private Context mContext;

    private ChatAnswerDao mChatAnswerDao = new ChatAnswerDao();

    private ChatPushDao mChatPushDao = new ChatPushDao();

    private ChatRepository mChatRes = new ChatRepository();

    /**
     * Double-checked locking, so only the first caller constructs the instance.
     */
    public static ChatDataManager getInstance() {
        if (sInstance == null) {
            synchronized (ChatDataManager.class) {
                if (sInstance == null) {
                    sInstance = new ChatDataManager();
                }
            }
        }
        return sInstance;
    }

    private ChatDataManager() {

    }

    /**
     * Stores the Context, loads the preset answers and pushes from the assets into empty tables,
     * and immediately starts the periodic push refresh check.
     */
    public void init(Context context) {
        // Must be assigned before copyAssetsToDB, which reads assets through this Context.
        this.mContext = context;
        copyAssetsToDB();
        // Runs after seeding, so offline push rows already exist while the online refresh is
        // pending.
        updateAllData();
    }

    /**
     * 更新接口数据
     */
    public void updateAllData() {
        // A new thread on every call keeps the preference read and the network request off the
        // caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Defaults to 0 when never saved, so the first check always passes because now
                // minus 0 far exceeds three hours. Only a successful updatePushCacheData writes
                // this key.
                long lastUpdateTime = SPCenter.getLong("ROBOT_DATA_UPDATE_TIME_MS", 0L);
                // Example: a last update 2 hours ago gives 7,200,000 ms, which is below
                // 10,800,000, so no refresh happens.
                if (System.currentTimeMillis() - lastUpdateTime > INTERVAL_TIME_UPDATE) {
                    updatePushCacheData();
                }
            }
        }).start();
    }

    /**
     * 根据 nlp 请求应答结果，从本地数据库获取动作，没有则从网络获取
     *
     * @param behavior 请求的nlp
     * @param callback 回调
     */
    public void getChatAnswerTask(Behavior behavior, DataCallback callback) {
        // The local lookup comes first; null means the domain was unmapped, nothing matched or an
        // exception was caught.
        RobotAnswerTask task = getChatAnswerFromDB(behavior);
        // A non-null task with an empty list also falls through to the network.
        if (task != null && task.getList().size() > 0) {
            callback.onSuccess(task);
        } else {
            getChatAnswerFromNet(behavior, callback);
        }
    }

    /**
     * 获取推送数据
     *
     * @param pushType 推送类型
     * @return 返回动作队列，可能为空
     */
    public RobotAnswerTask getChatPushTaskByOffline(String pushType) {
        // Returns null when no row matches, and the method then returns null as well.
        ChatPushTable pushTable = mChatPushDao.queryOne(pushType, true);
        LogTool.d(TAG, "getChatPushTaskByOffline pushTable" + pushTable);
        RobotAnswerTask answerTask = null;
        if (pushTable != null) {
            answerTask = RobotAnswerConvertor.toRobotAnswerTask(pushTable.getAnswerList());
        }

        return answerTask;
    }

    /**
     * 获取推送数据
     *
     * @param pushType 推送类型
     * @return 返回动作队列任务列表，可能为空
     */
    public List<RobotAnswerTask> getChatPushTask(String pushType,int count) {
        List<RobotAnswerTask> answerTaskList = new ArrayList<>();

        // count is handed to the DAO; each returned row becomes one task, and an empty list is
        // returned when nothing matches.
        List<ChatPushTable> pushTabeList = mChatPushDao.queryList(pushType, count);
        if (pushTabeList != null && pushTabeList.size() > 0) {
            for(ChatPushTable taskTable : pushTabeList){
                RobotAnswerTask answerTask = RobotAnswerConvertor.toRobotAnswerTask(taskTable.getAnswerList());
                answerTaskList.add(answerTask);
            }
        }
        return answerTaskList;
    }

    public void getChatPushTask(String pushType, DataCallback callback) {
        ChatPushTable pushTable = mChatPushDao.queryOne(pushType);
        if (pushTable != null) {
            LogTool.d(TAG, "getChatPushTask pushTable id:" + pushTable.getId());
            // The row's stored answer JSON is turned back into a task.
            RobotAnswerTask answerTask = RobotAnswerConvertor.toRobotAnswerTask(pushTable.getAnswerList());
            // Every task delivered through this path is given the push type before the callback.
            answerTask.setType(RobotAnswerTask.TYPE_RBT_PUSH_QUALITY);
            callback.onSuccess(answerTask);
        } else {
            //否则回调失败
            LogTool.d(TAG, "getChatPushTask onFailure");
            // The failure callback fires before the refresh starts, so the caller gets no later
            // notice when new rows arrive.
            callback.onFailure();

            //更新从网络获取数据到数据库
            updatePushCacheData();
        }

        //当数据库已经没有几组数据时,更新数据一次
        if (mChatPushDao.queryCount() <= 2) {
            // Runs when two or fewer rows remain. If the table was empty, both this branch and the
            // else branch start a refresh.
            LogTool.d(TAG, "getChatPushTask queryCount() <= 2");
            updatePushCacheData();
        }
    }

    /**
     * Each table is seeded only when its count is zero, so data already stored survives restarts.
     */
    private void copyAssetsToDB() {
        //如果本地数据库没有语义数据，则从本地加载一份离线数据
        if (mChatAnswerDao.queryCount() <= 0) {
            String assetsJson = AssetsUtil.readAssetFile(mContext, ASSETS_NAME_ANSWER_CACHE);
            ChatAnswerLocal answer = JSONUtils.parseJsonObj(assetsJson, ChatAnswerLocal.class);
            // doUpdateAnswerToDB ignores a null or empty parse result, leaving the table empty.
            doUpdateAnswerToDB(answer);
        }

        //如果本地数据库没有离线推送数据，则从本地从载入一份离线数据
        if (mChatPushDao.queryCount() <= 0) {
            String assetsJson = AssetsUtil.readAssetFile(mContext, ASSETS_NAME_PUSH_CACHE);
            List<ChatPushHttpEntity> pushModels = JSONUtils.parseJsonToObj(assetsJson, new TypeToken<List<ChatPushHttpEntity>>() {
            });
            // false tags these rows "offline", so later online refreshes do not delete them.
            doUpdatePushToDB(pushModels, false);
        }
    }

    /**
     * On success the online rows are replaced and the timestamp is saved. onLoadFail leaves both
     * untouched, so the next updateAllData tries again.
     */
    public void updatePushCacheData() {
        LogTool.d(TAG, "updatePushCacheData");
        mChatRes.getChatAllPushData(new DataSource.BaseDataCallBack<List<ChatPushHttpEntity>>() {
            @Override
            public void onLoadCompleted(List<ChatPushHttpEntity> pushModels) {
                LogTool.d(TAG, "updatePushCacheData success " + pushModels.size());
                doUpdatePushToDB(pushModels, true);
                // Written after the database update, so the three-hour window counts from the last
                // stored online data.
                SPCenter.putLong("ROBOT_DATA_UPDATE_TIME_MS", System.currentTimeMillis());
            }

            @Override
            public void onLoadFail(ExceptionHandle.ResponeThrowable e) {
            }
        });
    }

    /**
     * Each entity becomes one row: between[0] and between[1] give the start and end times, and
     * directives are stored as a JSON string of RobotAnswer.
     */
    private void doUpdatePushToDB(List<ChatPushHttpEntity> pushModels, boolean isOnlineSource) {
        LogTool.d(TAG, "doUpdatePushToDB size:" + (pushModels == null ? 0 : pushModels.size()));
        // A null or empty list changes nothing, so existing online rows stay when the server
        // returns none.
        if (pushModels != null && pushModels.size() > 0) {
            List<ChatPushTable> pushTables = new ArrayList<>();
            ChatPushTable pushTable;
            for (ChatPushHttpEntity pushCache : pushModels) {
                pushTable = new ChatPushTable();
                pushTable.setDomain(pushCache.domain);
                pushTable.setIntent(pushCache.intent);
                pushTable.setPriority(pushCache.object.priority);
                pushTable.setCategory(pushCache.object.category);
                pushTable.setStart_time(pushCache.object.between[0]);
                pushTable.setEnd_time(pushCache.object.between[1]);
                pushTable.setAnswerList(JSONUtils.parseObjToString(pushCache.object.directives, new TypeToken<List<RobotAnswer>>() {
                }));
                pushTable.setSource(isOnlineSource == true ? "online" : "offline");
                pushTables.add(pushTable);
            }
            // Old online rows are deleted only after the new rows are built and only for online
            // input, so the table holds the offline seed plus the latest online batch.
            if (isOnlineSource) {
                mChatPushDao.deleteAllBySource("online");
            }
            LogTool.d(TAG, "doUpdatePushToDB remain online:" + mChatPushDao.queryCountBySource("online"));
            LogTool.d(TAG, "doUpdatePushToDB remain offline:" + mChatPushDao.queryCountBySource("offline"));

            // One batch insert for the whole converted list.
            mChatPushDao.patchAdd(pushTables);
        }
    }

    /**
     * Replaces the answer table only when the asset data holds at least one entry; any exception
     * is caught and logged.
     */
    private void doUpdateAnswerToDB(ChatAnswerLocal answer) {
        LogTool.d(TAG, "doUpdateAnswerToDB " + answer);
        if (answer != null) {
            try {
                if (answer.data != null && answer.data.size() > 0) {
                    LogTool.d(TAG, "doUpdateAnswerToDB size " + answer.data.size());
                    // Clearing first stops a reseed from duplicating earlier rows.
                    mChatAnswerDao.deleteAll();
                    mChatAnswerDao.addAll(answer.data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The domain comes from the intent's app key. The key is taken from the first parameter
     * present in the order "song", "story", "name". An unmapped app key gives a null task, which
     * sends the caller to the network.
     */
    private RobotAnswerTask getChatAnswerFromDB(Behavior behavior) {
        RobotAnswerTask task = null;
        try {
            // A null app key throws inside doConvertAppKeyToDomain; the outer catch turns that
            // into a null task.
            String domain = doConvertAppKeyToDomain(behavior.getIntent().getAppKey());
            if (!TextUtils.isEmpty(domain)) {
                String key = null;
                try {
                    JsonObject parameters = behavior.getIntent().getParameters();
                    if (parameters != null) {
                        if (parameters.has("song")) {
                            key = parameters.get("song").getAsString();
                        } else if (parameters.has("story")) {
                            key = parameters.get("story").getAsString();
                        } else if (parameters.has("name")) {
                            key = parameters.get("name").getAsString();
                        }
                    }
                } catch (Exception e) {
                    // getAsString throws for a value that is not a primitive. The key then stays
                    // null, and the lookup still runs on the domain alone.
                    e.printStackTrace();
                }

                task = getAnswerTaskFromDB(domain,key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return task;
    }

    /**
     * 根据 领域 和 key查找 对应的答案
     *
     * @param domain 领域
     * @param key    查找的关键字
     * @return 支持多个answer的随机一个
     */
    public RobotAnswerTask getAnswerTaskFromDB(String domain, String key) {
        LogTool.d(TAG, "getAnswerTaskFromDB domain:" + domain + " key:" + key);
        RobotAnswerTask task = null;

        Random random = new Random();
        try {
            // Passes 1 as the count; a random index is then drawn over however many rows come
            // back.
            List<ChatAnswerTable> answerTables = mChatAnswerDao.query(domain, key,1);
            if (answerTables != null && answerTables.size() > 0) {
                LogTool.d(TAG, "getAnswerTaskFromDB result size: " + answerTables.size());
                //随机获取一个
                ChatAnswerTable answerTable = answerTables.get(random.nextInt(answerTables.size()));
                // A row's JSON may hold several alternative tasks. An empty list makes nextInt(0)
                // throw IllegalArgumentException, which is caught, and null is returned.
                List<RobotAnswerTask> tasks = RobotAnswerConvertor.toRobotAnswerTaskList(answerTable.getAnswer_json());
                //随机选取一个
                task = tasks.get(random.nextInt(tasks.size()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return task;
    }

    /**
     * Builds one task per returned row, each picked at random from that row's alternatives. An
     * exception part way through returns the tasks already added.
     */
    public List<RobotAnswerTask> getAnswerTaskFromDB(String domain, String key, int count) {
        LogTool.d(TAG, "getAnswerTaskFromDB domain:" + domain + " key:" + key +"count:" + count);
        List<RobotAnswerTask>  taskList = new ArrayList<>();
        Random random = new Random();
        try {
            List<ChatAnswerTable> answerTables = mChatAnswerDao.query(domain, key,count);
            if (answerTables != null && answerTables.size() > 0) {
                LogTool.d(TAG, "getAnswerTaskFromDB result size: " + answerTables.size());

                for(ChatAnswerTable answerTable : answerTables) {
                    LogTool.d(TAG, "~~~~:" + answerTable.getAnswer_json());
                    RobotAnswerTask task;
                    List<RobotAnswerTask> tasks = RobotAnswerConvertor.toRobotAnswerTaskList(answerTable.getAnswer_json());
                    //随机选取一个
                    task = tasks.get(random.nextInt(tasks.size()));
                    taskList.add(task);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return taskList;
    }

    /**
     * 将app key 转换成domain
     *
     * @return 对应的domain，未处理的app key返回null
     */
    private String doConvertAppKeyToDomain(String appKey) {
        String domain = null;
        // Example: "os.sys.song" maps to "Music" and "os.sys.natureSounds" maps to "Baike". Any
        // other key returns null, and getChatAnswerFromDB skips the database for it.
        if (appKey.equals("jet-dance") ||
                appKey.equals("os.sys.instruction") ||
                appKey.equals("os.sys.song")) {
            domain = "Music";
        } else if (appKey.equals("os.sys.story")) {
            domain = "Story";
        } else if (appKey.equals("os.sys.animalSounds") ||
                appKey.equals("os.sys.natureSounds") ||
                appKey.equals("os.sys.musicInstrumentSounds")) {
            domain = "Baike";
        }
        //其余未处理
        return domain;
    }

    /**
     * 获取语义动作
     */
    private void getChatAnswerFromNet(Behavior behavior, DataCallback callback) {
        // The request body becomes {"behaviors":[<behavior JSON>]}. If parsing throws
        // JSONException, the unwrapped behavior JSON is sent instead.
        String jsonAnswer = JSONUtils.parseObjToString(behavior);
        //包装一层array
        try {
            JSONObject jsonInBehavior = new JSONObject(jsonAnswer);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(jsonInBehavior);
            JSONObject jsonOut = new JSONObject();
            jsonOut.put("behaviors", jsonArray);
            jsonAnswer = jsonOut.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Every returned answer goes into one task in the order received. A null or empty list,
        // like a failed request, reports onFailure.
        mChatRes.getChatAnswer(jsonAnswer, new DataSource.BaseDataCallBack<List<RobotAnswer>>() {
            @Override
            public void onLoadCompleted(List<RobotAnswer> answers) {
                if (answers != null && answers.size() > 0) {
                    RobotAnswerTask task = new RobotAnswerTask();
                    task.getList().addAll(answers);
                    callback.onSuccess(task);
                } else {
                    callback.onFailure();
                }
            }

            @Override
            public void onLoadFail(ExceptionHandle.ResponeThrowable e) {
                callback.onFailure();
            }
        });
    }
}
