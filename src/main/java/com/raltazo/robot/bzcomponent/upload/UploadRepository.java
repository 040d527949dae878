package com.raltazo.robot.bzcomponent.upload;

import com.raltazo.intell.commonlib.manager.retrofit.BaseSubscriber;
import com.raltazo.intell.commonlib.manager.retrofit.ExceptionHandle;
import com.raltazo.intell.commonlib.manager.retrofit.RetrofitClient;
import com.raltazo.intell.commonlib.manager.retrofit.RxSchedulers;
import com.raltazo.intell.commonlib.uikit.DataSource;
import com.raltazo.intell.commonlib.utils.ContextFinder;
import com.raltazo.robot.bzcomponent.api.smart.BaseApiService;
import com.raltazo.robot.bzcomponent.api.smart.retrofit.RetrofitUtil;
import com.raltazo.robot.bzcomponent.api.smart.retrofit.SdkInterceptor;
import com.raltazo.robot.bzcomponent.entity.UploadPolicy;
import com.raltazo.robot.bzcomponent.entity.UploadState;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.functions.Func1;

public class UploadRepository {

    public void uploadFile(final String type, final File file, final DataSource.BaseDataCallBack<UploadState> callBack){
        // The upload request is built only after the policy emits, and it takes the values from
        // that policy.
        getObservablePolicy(type).flatMap(new Func1<UploadPolicy, Observable<UploadState>>() {
            @Override
            public Observable<UploadState> call(UploadPolicy uploadPolicy) {
                return uploadFieObservable(file,uploadPolicy);
            }
        }).compose(RxSchedulers.<UploadState>io_main()).subscribe(new BaseSubscriber<UploadState>() {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {
                    // onError is BaseSubscriber's handler, so failures reach the callback in its
                    // ResponeThrowable form.
                    callBack.onLoadFail(e);
            }

            @Override
            public void onNext(UploadState uploadState) {
                    callBack.onLoadCompleted(uploadState);
            }
        });
    }
    /**
     * Fetches the upload policy of the given type alone, for CommonApi.getUploadPolicy.
     */
    public void getUploadPolicy(String type, final DataSource.BaseDataCallBack<UploadPolicy> callBack) {
        // The same policy request as the first step of uploadFile, without the upload.
        getObservablePolicy(type).compose(RxSchedulers.<UploadPolicy>io_main()).subscribe(new BaseSubscriber<UploadPolicy>() {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {
                callBack.onLoadFail(e);
            }

            @Override
            public void onNext(UploadPolicy uploadPolicy) {
                callBack.onLoadCompleted(uploadPolicy);
            }
        });
    }

    /**
     * 获取上传policy
     * @param type
     * @return
     */
    public Observable<UploadPolicy> getObservablePolicy(String type) {
        // Not subscribed here; the request runs only when a caller subscribes.
        return RetrofitUtil.getCommonApiSevice().getPolicy(type);
    }

    public Observable<UploadState> uploadFieObservable(File file, UploadPolicy policy) {
        // 创建上传文件的请求体
        RequestBody bodyFile = RequestBody.create(MediaType.parse("image/*"), file);
        // The key is dir and filename joined directly, so dir "a/" and filename "b" give
        // "a/b.jpg".
        MultipartBody.Part partfile = MultipartBody.Part.createFormData("file", policy.getDir() + policy.getFilename() + ".jpg", bodyFile);
        // The client is built with RetrofitUtil.sUrl, while the policy host is passed as the first
        // argument of uploadFile.
        RetrofitClient retrofitClient = RetrofitClient.getInstance(ContextFinder.getApplication(), RetrofitUtil.sUrl, new SdkInterceptor(null));
        BaseApiService baseApiService=retrofitClient.create(BaseApiService.class);
        // The arguments are positional, so their order (key, policy, accessid, "200", callback,
        // signature, name, file) must match uploadFile's parameters.
        return baseApiService.uploadFile(policy.getHost(), toRequestBody(policy.getDir() + policy.getFilename() + ".jpg"),
                toRequestBody(policy.getPolicy()),
                toRequestBody(policy.getAccessid()),
                toRequestBody("200"),
                toRequestBody(policy.getCallback()),
                toRequestBody(policy.getSignature()),
                toRequestBody(policy.getFilename()+".jpg"),
                partfile);
    }


    private RequestBody toRequestBody(String value) {
        // Every text field is sent as a part with the multipart/form-data type.
        return RequestBody.create(MediaType.parse("multipart/form-data"), value);
    }


}
