/*
 * Callbacks for a posting request: a start signal, a string or JSON array result, or the error.
 */
package hu.mivador.menedekes.listener;

import org.json.JSONArray;

public interface PostDataListener {

    void start();

    void result(String result);

    void result(JSONArray result);

    void error(Exception e);

}
