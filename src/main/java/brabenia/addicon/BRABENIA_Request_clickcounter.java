/*
 * Sends one GET request on a background thread to the server's click path, with the clicked entry,
 * the owner and the type as URL-encoded query values. It then reads the reply to its end and
 * discards it. Any failure, from a null value passed to the encoder to a network error, is
 * swallowed, and any connection that was opened is disconnected.
 */
package brabenia.addicon;

import android.os.AsyncTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** Reports one click on a "more apps" entry to the server; failures are ignored. */
public class BRABENIA_Request_clickcounter extends AsyncTask<Void, Void, Void> {
    private final String clicked, own, type;

    public BRABENIA_Request_clickcounter(String clicked, String own, String type) {
        this.clicked = clicked;
        this.own = own;
        this.type = type;
    }

    @Override
    protected Void doInBackground(Void... params) {
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(BRABENIA_ConstantsBanner.BASE_URL + "click?clicked=" + enc(clicked)
                    + "&own=" + enc(own) + "&type=" + enc(type)).openConnection();
            // Getting the input stream is what sends the request; the body bytes are read and left
            // unused.
            InputStream in = c.getInputStream();
            byte[] buf = new byte[512];
            while (in.read(buf) != -1) { }
            in.close();
        } catch (Exception e) {
            // ignored
        } finally {
            if (c != null) c.disconnect();
        }
        return null;
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }
}
