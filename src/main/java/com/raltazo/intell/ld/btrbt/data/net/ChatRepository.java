/*
 * Fetches chat data from the remote chat API and hands the results to a BaseDataCallBack. Each
 * call builds the Retrofit observable and applies the shared scheduler and response transformers.
 * It then subscribes with a BaseSubscriber whose onNext or onError forwards to the callback,
 * skipping it when null. getChatAnswer posts the caller's string as a JSON body;
 * getChatAllPushData takes no input.
 */
package com.raltazo.intell.ld.btrbt.data.net;

import com.raltazo.intell.commonlib.manager.retrofit.BaseSubscriber;
import com.raltazo.intell.commonlib.manager.retrofit.ExceptionHandle;
import com.raltazo.intell.commonlib.manager.retrofit.RxSchedulers;
import com.raltazo.intell.commonlib.manager.retrofit.RxTransformer;
import com.raltazo.intell.commonlib.uikit.DataSource;
import com.raltazo.intell.commonlib.utils.LogTool;
import com.raltazo.intell.ld.btrbt.data.net.base.RetrofitService;
import com.raltazo.intell.ld.btrbt.data.net.entity.ChatPushHttpEntity;
import com.raltazo.intell.ld.btrbt.robot.data.model.answer.RobotAnswer;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * description: 聊天
 */


public class ChatRepository implements ChatDataSource {


    private static final String TAG = "ChatRepository";

    /**
     * Content type for request bodies; its charset parameter makes RequestBody.create encode the
     * string as UTF-8.
     */
    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");


    /**
     * 获取聊天内容的答案
     *
     * @param param    参数
     * @param callBack 回调
     */
    @Override
    public void getChatAnswer(String param, final BaseDataCallBack<List<RobotAnswer>> callBack) {


        // The string is sent verbatim, so param must already be serialized JSON; nothing here
        // checks it.
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, param);

        // Nothing is sent until subscribe runs; the method returns at once and results arrive only
        // through callBack.
        RetrofitService.getChatApi().getChatAnswer(body)
                .compose(RxSchedulers.<List<RobotAnswer>>subAndObsIO())
                .compose(RxTransformer.<List<RobotAnswer>>transformer())
                .subscribe(new BaseSubscriber<List<RobotAnswer>>() {
                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {

                        LogTool.e(TAG, "getChatAnswer onError:" + e);

                        if (callBack != null) {
                            callBack.onLoadFail(e);
                        }
                    }

                    @Override
                    public void onNext(List<RobotAnswer> answer) {

                        // Logs the current thread id to show where the scheduler transformer
                        // delivered the result; the callback below runs on this same thread.
                        LogTool.d(TAG, "getChatAnswer onNext:" + answer.size() + " curThead " + Thread.currentThread().getId());

                        if (callBack != null) {
                            callBack.onLoadCompleted(answer);
                        }

                    }
                });
    }


    @Override
    public void getChatAllPushData(final BaseDataCallBack<List<ChatPushHttpEntity>> callBack) {

        RetrofitService.getChatApi().getAllPushData()
                .compose(RxSchedulers.<List<ChatPushHttpEntity>>subAndObsIO())
                .compose(RxTransformer.<List<ChatPushHttpEntity>>transformer())
                .subscribe(new BaseSubscriber<List<ChatPushHttpEntity>>() {
                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {

                        LogTool.d(TAG, "getChatAllPushData onError:" + e);

                        if (callBack != null) {
                            callBack.onLoadFail(e);
                        }
                    }

                    @Override
                    public void onNext(List<ChatPushHttpEntity> allPush) {

                        LogTool.d(TAG, "getChatAllPushData onNext:" + allPush.size() + " curThead " + Thread.currentThread().getId());

                        // A null callBack is allowed: the fetch still runs and the result is only
                        // logged.
                        if (callBack != null) {
                            callBack.onLoadCompleted(allPush);
                        }
                    }
                });
    }
}
