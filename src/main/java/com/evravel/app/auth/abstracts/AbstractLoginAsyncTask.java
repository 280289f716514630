/*
 * Posts a login request to the server's sessions endpoint on a background thread and hands the
 * outcome to a subclass. Subclasses supply the logger, the authentication headers and the
 * callback. doInBackground builds and sends the request, and onPostExecute passes its result to
 * afterLoginRequestExecuted.
 */
package com.evravel.app.auth.abstracts;

import com.evravel.app.auth.LoginResponse;
import com.evravel.app.utils.jsonUtl;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.AbstractHttpMessage;
import org.apache.http.util.EntityUtils;

import utils.RichLogger;

public abstract class AbstractLoginAsyncTask extends HttpAsyncTask<Void, Void, LoginResponse>{

    abstract protected RichLogger logger();
    abstract protected void  afterLoginRequestExecuted(LoginResponse loginResponse);
    /**
     * May return a different request object than the one it receives; the caller keeps whatever is
     * returned.
     */
    abstract protected <T extends AbstractHttpMessage> T addAuthenticationHeaders(T request);

    @Override
    protected LoginResponse doInBackground(Void... ignore) {
        LoginResponse loginResponse = null;
        try {
            HttpPost loginRequest = new HttpPost(serverUrl("/api/sessions"));
            loginRequest = addAuthenticationHeaders(loginRequest);

            HttpResponse response = httpClient().execute(loginRequest);
            String data = EntityUtils.toString(response.getEntity());
            data = jsonUtl.compact(data);
            // logger() may return null, so each log call is guarded.
            if(logger() != null) {
                logger().d("request for login end with status %d and data %s",
                        response.getStatusLine().getStatusCode(), data);
            }

            final int statusCode = response.getStatusLine().getStatusCode();
            if(logger() != null)
                logger().i("login request ends with status=%d and body=%s",statusCode, data);
            // A 200 or 201 keeps the compacted body for parsing; any other status, such as 401,
            // records only the code.
            if (statusCode == 200 || statusCode == 201) {// success
                loginResponse = new LoginResponse(data);
            }
            else {
                loginResponse = new LoginResponse(statusCode);
            }
        } catch (ClientProtocolException e) {
            if(logger() != null)
                logger().e("ClientProtocolException", e);
        } catch (IOException e) {
            if(logger() != null)
                logger().e("IOException", e);
        }
        // Stays null when either exception is caught, so afterLoginRequestExecuted then receives
        // null.
        return loginResponse;
    }

    @Override
    protected void onPostExecute(LoginResponse result) {
        afterLoginRequestExecuted(result);
    }
}
