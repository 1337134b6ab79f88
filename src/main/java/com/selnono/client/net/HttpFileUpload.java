/*
 * Uploads one local file as a multipart POST body through xUtils' HttpUtils.
 */
package com.selnono.client.net;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;

public class HttpFileUpload {

    /**
     * The File is only created from this path when upload() runs, so the path is not checked at
     * construction.
     */
    String UpFilePath;



    public HttpFileUpload(String path)

    {

        UpFilePath = path;

    }



    /**
     * send() is asynchronous and returns at once; the outcome reaches only the callback methods
     * below.
     */
    public void upload() {

        RequestParams params = new RequestParams();



        // "file" is the form field name the server receives the upload under.
        params.addBodyParameter("file", new File(UpFilePath));



        HttpUtils http = new HttpUtils();



        http.send(HttpMethod.POST,"", params,

                new RequestCallBack<String>(){



                    @Override

                    public void onFailure(HttpException error, String msg) {

                    }



                    @Override

                    public void onLoading(long total, long current,boolean isUploading) {



                    }



                    @Override

                    public void onStart() {

                    }



                    @Override

                    public void onSuccess(ResponseInfo<String> responseInfo) {

                    }



                }

        );



    }



}
