/*
 * Sends requests to a remote service by two routes. On the SOAP route, getDataIgnoreType builds a
 * call string, getData DES-encrypts it unless the type is MT, and getSoapData posts it inside a
 * hand-built envelope and cuts the JSON out of the reply. On the JSON route, getDataOfPost passes
 * a function code and the stored token to getPostData, which signs the request with a time-stamped
 * hash. Both routes read the token from SaveDataGlobal, and a 501 reply starts getCaptcha, whose
 * listener stores a fresh token for later calls. Failures never throw to callers of the SOAP
 * route; they yield a preset failure code string or an empty JSONObject.
 */
package com.zalroro.hrcloudsp.common;

import android.content.Context;
import android.text.TextUtils;

import com.zalroro.hrcloudsp.data.SaveDataGlobal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class DataExchangeUtil {

    private static final String NAMESPACE = "http://ws.soap-vendor.example/";
    /**
     * getSoapData passes APP_KEY through DESUtil.decryptDES and uses the result as both the POST
     * URL and the SOAPAction header.
     */
    private static final String APP_KEY = "kE7OZ8Nj50x4LzP/Y9XxkQ1HBrnR7Sg87ZypBPsBB9wDxpTNNvjj71C36b4z wA1n";
    private static final String APP_KEY2 = "kE7OZ8Nj50xhirJNYgohJB0rwxkIbX1CVQamKYmhI7svAAF6jEnj0nCirbAW 5rdpi59TTmQwlVPgBi74zjm0lJ99YAj/jcdT";
    // 服务网络调用时间
    private static final int TIME_OUT = 200000;
    public static Context context;

    /**
     * The type string also becomes the body element tag "n0:" + type; MT is sent unencrypted, MT2
     * and PC2 encrypted, and only PC2 carries the token.
     */
    public static final String TYPE_MT2 = "MT2";
    public static final String TYPE_PC2 = "PC2";
    public static final String TYPE_MT = "MT";

    /**
     * 请求类型：100102获取数据公钥和token
     */
    private final static int GETCAPTCHA = 0;
    /**
     * Shared progress dialog, dismissed when the token reply arrives or when the request is
     * cancelled.
     */
    private final static ProcessDlgAction processObj = new ProcessDlgAction();
    /**
     * Runs the asynchronous token request started by getCaptcha; being static, every caller shares
     * one manager.
     */
    protected static AsyncTaskManager2 sockMngObj2 = new AsyncTaskManager2();
    /**
     * Handles replies to asynchronous requests; only GETCAPTCHA is acted on, and any other request
     * type is ignored.
     */
    private static final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {
        @Override
        public void onDataRecv(String sData, int iReqType) {
            JSONObject jsonMain = JsonUtil.convertJsonObj(sData);
            switch (iReqType) {
                // 获取秘钥和token
                case DataExchangeUtil.GETCAPTCHA: {
                    // Dismissed before the result code is checked, so the dialog closes on success
                    // and on failure alike.
                    processObj.dismissDialog();
                    String res = JsonUtil.getStr(jsonMain, "code");
                    // Only code "0" replaces the stored values; any other code leaves the previous
                    // token in place.
                    if ("0".equals(res)) {
                        JSONObject jsonObj = JsonUtil.getJsonObj(jsonMain, "data");
                        String token = JsonUtil.getStr(jsonObj, "token");
                        String timeout = JsonUtil.getStr(jsonObj, "timeout");
                        String connTime = JsonUtil.getStr(jsonObj, "connTime");
                        // These keys are read by getDataIgnoreType for PC2 calls and by
                        // getDataOfPost, so calls made after this point use the new token.
                        SaveDataGlobal.putString("token", token);
                        SaveDataGlobal.putString("timeout", timeout);
                        SaveDataGlobal.putString("connTime", connTime);
                    } else {
                        String mess = JsonUtil.getStr(jsonMain, "messageOut");
                        StringUtil.isNotEmpty(mess);
                    }
                }
                break;
            }
        }

    };

    /**
     *
     * @param type MT、MT2 或 PC2（PC2 调用时附带 token）
     * @param service 服务名
     * @param method 接口名
     * @param data 请求参数
     * @return 返回结果，出错时为 null
     */
    public static JSONObject getDataIgnoreType(String type, String service, String method, JSONObject data) {
        // getData never returns null, so this stays null only if building the call string or
        // reading the token throws.
        JSONObject jsonobj = null;
        try {
            // PC2 is the only type whose token is read; other types pass null, and getSoapData
            // then adds no token element.
            if (DataExchangeUtil.TYPE_PC2.equals(type)) {
                String token = SaveDataGlobal.getString("token", "");
                jsonobj = DataExchangeUtil.getData(type, method, Utils.GetCallJSONString(service, method, data).toString(), token);
            } else {
                jsonobj = DataExchangeUtil.getData(type, method, Utils.GetCallJSONString(service, method, data).toString(), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonobj;
    }

    public static JSONObject getDataOfPost(String funcode, String jsonStr, String captcha) {
        // On bad input JSON or an unparsable reply this returns an empty object, never null;
        // exceptions other than JSONException pass to the caller.
        JSONObject jsonobj = null;
        try {
            String token = SaveDataGlobal.getString("token", null);
            // The reply body, or the preset failure string when the call fails, is parsed again
            // here; a non-JSON body ends in an empty object.
            jsonobj = new JSONObject(DataExchangeUtil.getPostData(funcode, token, new JSONObject(jsonStr)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonobj == null) {
            jsonobj = new JSONObject();
        }
        return jsonobj;
    }

    /**
     * 调用执行 调用方法之后返回结果 告知服务器端接口服务的类型
     */
    private static JSONObject getData(String type, String methodName, String jsonstr, String token) {
        // Takes the prepared call string, optionally encrypts it, sends it through getSoapData and
        // parses the reply.
        JSONObject jsonobj = null;
        try {
            String jsonMulti = null;
            // 向外发送的数据要加密
            if (!DataExchangeUtil.TYPE_MT.equals(type)) {
                jsonstr = DESUtil.encryptDES(jsonstr);
            }
            jsonMulti = DataExchangeUtil.getSoapData(type, jsonstr, token);
            // getSoapData always returns at least the preset failure string, so parsing normally
            // succeeds; a parse failure still yields an empty object.
            jsonobj = new JSONObject(jsonMulti);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jsonobj == null) {
            jsonobj = new JSONObject();
        }
        return jsonobj;
    }

    /**
     * 通过调用 n0:type 的方法 获取到结果
     *
     * @param type 根据任务需求发送对应的数据
     * @return 调用接口后服务器端返回的结果
     */
    public static String getSoapData(String type, String json_str, String token_str) {
        // For non-MT types the logged json_str is already encrypted.
        LogUtil.i("最终调用 getSoapData type=" + type + " json_str=" + json_str);
        // Preset failure reply; it is replaced only when a 200 or 206 reply contains braces, so
        // every other path returns it.
        String jsonStr = Utils.GetCodeJSONString("0002", "请求数据失败，请稍后重试");
        HttpClient client = null;
        HttpPost post = null;
        HttpResponse response = null;
        InputStream inputStream = null;
        ByteArrayOutputStream baos = null;
        String SOAP_ACTION;
        try {
            SOAP_ACTION = new String(DESUtil.decryptDES(APP_KEY));
            // If decryption yields an empty value, no request is made and the failure string is
            // returned.
            if (!TextUtils.isEmpty(SOAP_ACTION)) {
                client = new DefaultHttpClient();
                client.getParams().setIntParameter("http.socket.timeout", TIME_OUT);
                client.getParams().setIntParameter("http.connection.timeout", TIME_OUT);
                client.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, HTTP.UTF_8);
                post = new HttpPost(SOAP_ACTION);
                post.addHeader("User-Agent", "kSOAP/2.0");
                post.addHeader("SOAPAction", SOAP_ACTION);
                post.addHeader("Content-Type", "text/xml");
                post.addHeader("Connection", "close");
                post.addHeader("Accept-Encoding", "gzip");

                // 业务数据节点
                xmlNode o2 = new xmlNode();
                attrNode attrnode = new attrNode("i:type", "d:string");
                o2.addAttrdNode(attrnode);
                o2.setTag("jsonstr");
                o2.setText(json_str);

                // 仅 PC2 调用时附带 token
                xmlNode o3 = null;
                if (DataExchangeUtil.TYPE_PC2.equals(type)) {
                    o3 = new xmlNode();
                    attrnode = new attrNode("i:type", "d:string");
                    o3.addAttrdNode(attrnode);
                    o3.setTag("token");
                    o3.setText(token_str);
                }

                // Binds the n0 prefix used in the element tag "n0:" + type.
                attrNode attr1 = new attrNode("xmlns:n0", DataExchangeUtil.NAMESPACE);
                attrNode attr2 = new attrNode("id", "o0");
                attrNode attr3 = new attrNode("c:root", "1");

                xmlNode o4 = new xmlNode();
                o4.setTag("n0:" + type);
                o4.addAttrdNode(attr1);
                o4.addAttrdNode(attr2);
                o4.addAttrdNode(attr3);
                o4.addChildNode(o2);
                if (o3 != null) {
                    o4.addChildNode(o3);
                }

                xmlNode o5 = new xmlNode();
                o5.setTag("v:Header");
                xmlNode o6 = new xmlNode();
                o6.setTag("v:Body");
                o6.addChildNode(o4);

                // Declares the i, d, c and v prefixes that the child attributes and tags above
                // use, such as i:type="d:string" and c:root.
                xmlNode objsoap = new xmlNode();
                objsoap.setTag("v:Envelope");
                attrNode attrs1 = new attrNode("xmlns:i", "http://www.w3.org/2001/XMLSchema-instance");
                attrNode attrs2 = new attrNode("xmlns:d", "http://www.w3.org/2001/XMLSchema");
                attrNode attrs3 = new attrNode("xmlns:c", "http://schemas.xmlsoap.org/soap/encoding/");
                attrNode attrs4 = new attrNode("xmlns:v", "http://schemas.xmlsoap.org/soap/envelope/");
                objsoap.addAttrdNode(attrs1);
                objsoap.addAttrdNode(attrs2);
                objsoap.addAttrdNode(attrs3);
                objsoap.addAttrdNode(attrs4);

                objsoap.addChildNode(o5);
                objsoap.addChildNode(o6);

                String httpbodystr = objsoap.createXML();
                // The serialized envelope is sent as UTF-8 text.
                post.setEntity(new StringEntity(httpbodystr, HTTP.UTF_8));
                response = client.execute(post);
                if (response != null) {
                    int code = response.getStatusLine().getStatusCode();
                    LogUtil.i("服务器返回code:" + code + " response=" + response);

                    // Any status other than 200 or 206 keeps the preset failure string.
                    if (code == 200 || code == 206) {
                        HttpEntity entity = response.getEntity();
                        if (null != entity) {
                            inputStream = entity.getContent();
                            byte buffer[] = new byte[4096];
                            baos = new ByteArrayOutputStream();
                            int len = -1;
                            while ((len = inputStream.read(buffer)) != -1) {
                                baos.write(buffer, 0, len);
                            }
                            // Decoded with the platform default charset, not the UTF-8 used for
                            // the request.
                            String str = new String(baos.toByteArray());
                            LogUtil.i("最终结果替换前str=" + str);
                            // Unescapes quotes so the JSON embedded in the XML text has literal
                            // quote marks before it is parsed and cut out.
                            str = str.replaceAll("&quot;", "\"");

                            // The reply is parsed and serialized again, and the JSON is taken from
                            // that serialized form.
                            xmlNode xml = xmlParser.parserXML(str, HTTP.UTF_8);
                            String result = xml.createXML();
                            LogUtil.i("最终结果截取前  jsonStr =" + result);

                            // Keeps the span from the first '{' to the last '}' inclusive; for
                            // example, <r>{"code":"0"}</r> gives {"code":"0"}. Without both braces
                            // the failure string stays.
                            if (result.contains("{") && result.contains("}")) {
                                jsonStr = result.substring(result.indexOf("{"), result.lastIndexOf("}") + 1);
                            }
                        }
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            LogUtil.i("UnsupportedEncodingException  " + e.toString());
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            LogUtil.i("ClientProtocolException  " + e.toString());
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.i("IOException  " + e.toString());
        } catch (IllegalStateException e) {
            e.printStackTrace();
            LogUtil.i("IllegalStateException  " + e.toString());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i("其他Exception  " + e.toString());
        } finally {
            // Streams are closed on every path, and close errors are only logged.
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtil.i("inputStream.close() IOException " + e.toString());
                }
            }
            if (null != baos) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtil.i("baos.close() IOException " + e.toString());
                }
            }
        }
        LogUtil.i("调用方法结束前  jsonStr =" + jsonStr);
        return jsonStr;
    }

    /**
     * Posts a signed JSON request to base URL + funcode and returns the raw body, or the preset
     * failure string on any non-200 status or error.
     */
    public static String getPostData(String funcode, String token, JSONObject json) {
        String returnStr = Utils.GetCodeJSONString("0002", "请求数据失败，请稍后重试");
        HttpClient client = null;
        HttpPost post = null;
        HttpResponse response = null;
        InputStream inputStream = null;
        ByteArrayOutputStream baos = null;
        // The system property hrcloudsp.server overrides the default host; for example, funcode
        // "100102" gives host + "/hosws/services/f/100102".
        String basicURL = System.getProperty("hrcloudsp.server", "https://api.service.example") + "/hosws/services/f/";
        // The client is created outside the try block, so a failure here throws to the caller
        // instead of returning the failure string.
        client = HttpClientHelper.getNewHttpClient();
        client.getParams().setIntParameter("http.socket.timeout", TIME_OUT);
        client.getParams().setIntParameter("http.connection.timeout", TIME_OUT);
        client.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, HTTP.UTF_8);
        String postURL = basicURL + funcode;
        post = new HttpPost(postURL);
        post.addHeader("SOAPAction", postURL);
        post.addHeader("Content-Type", "application/json");
        post.addHeader("Connection", "close");
        String sign;
        JSONObject paramJson = new JSONObject();
        long timer = System.currentTimeMillis();
        // Concatenates MD5(token + timer) with the timer digits; for example, timer 1000 gives
        // MD5(token + "1000") + "1000". A null token is concatenated as the text "null".
        String keySign = MD5.getMD5(token + timer) + timer;
        try {
            sign = DESUtil.enCrypto(keySign, "CHANGEME");
            paramJson.put("funcode", funcode);
            // The token travels as the captcha field, and the sign field ties it to the same
            // timestamp.
            paramJson.put("captcha", token);
            // Spaces are stripped from the encrypted sign before it is sent.
            paramJson.put("sign", sign.replace(" ", ""));
            paramJson.put("args", json);
            post.setEntity(new StringEntity(paramJson.toString(), "UTF-8"));
            response = client.execute(post);
            if (response == null) {
                return returnStr;
            }
            int code = response.getStatusLine().getStatusCode();

            // A 501 reply only starts an asynchronous token refresh, so this call still returns
            // the failure string and the caller must retry after the listener stores the new
            // token.
            if (code != 200) {
                // 501 时重新获取秘钥和token
                if (code == 501) {
                    getCaptcha();
                }
            } else {
                HttpEntity entity = response.getEntity();
                if (null == entity) {
                    return returnStr;
                }
                inputStream = entity.getContent();
                byte buffer[] = new byte[4096];
                baos = new ByteArrayOutputStream();
                int len = -1;
                while ((len = inputStream.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }
                // Decoded with the platform default charset.
                returnStr = new String(baos.toByteArray());
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            LogUtil.i("UnsupportedEncodingException  " + e.toString());
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            LogUtil.i("ClientProtocolException  " + e.toString());
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.i("IOException  " + e.toString());
        } catch (IllegalStateException e) {
            e.printStackTrace();
            LogUtil.i("IllegalStateException  " + e.toString());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i("其他Exception  " + e.toString());
        } finally {
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtil.i("inputStream.close() IOException " + e.toString());
                }
            }
            if (null != baos) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtil.i("baos.close() IOException " + e.toString());
                }
            }
        }
        return returnStr;
    }

    /**
     * 获取秘钥
     */
    static public void getCaptcha() {
        JSONObject json = new JSONObject();
        try {
            json.put("authCode", SaveDataGlobal.getString("sysCode", null));
            // The password is sent as Base64 of MD5 applied twice to the stored authPsw.
            json.put("password", Base64Util.encode(MD5.getMD5(MD5.getMD5(SaveDataGlobal.getString("authPsw", null)))));
        } catch (Exception e) {
            // A failure while building the fields is only logged, and the request is still sent
            // with whatever fields were put.
            LogUtil.e(e.getMessage());
        }
        sockMngObj2.startAsyncTask("100102", json.toString(), null, oLsner2, DataExchangeUtil.GETCAPTCHA);
    }

    /**
     * When the progress dialog is cancelled, this stops the shared asynchronous request and closes
     * the dialog.
     */
    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
        @Override
        public void onCancelled() {
            sockMngObj2.cancelAsyncTask();
            processObj.dismissDialog();
        }
    };

}
