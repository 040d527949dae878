package com.raltazo.intell.ld.btrbt.data.net.base;

import com.raltazo.intell.ld.btrbt.data.net.entity.ChatPushHttpEntity;
import com.raltazo.intell.ld.btrbt.robot.data.model.answer.RobotAnswer;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Endpoints on the chat server. getChatApi builds this client with a ChatInterceptor holding an sn
 * header.
 */
public interface ChatApiService {

    /**
     * The paths below start with "/", so they resolve from the host root.
     */
    String BASE_URL = System.getProperty("robot.url.chat", "https://chat.vendor.example");

    /**
     * 手机端主动发送提问
     *
     * @param request 询问文本内容
     * @return
     */
    @Headers({"Content-Type: application/json"})
    @POST("/ask")
    Observable<List<RobotAnswer>> getChatAnswer(@Body RequestBody request);

    /**
     * 获取所有需要定时推送的数据
     *
     * @return
     */
    @GET("/calendar")
    Observable<List<ChatPushHttpEntity>> getAllPushData();
}
