/*
 * Callback that receives a list of key and value pairs, or the exception if fetching them failed.
 */
package hu.mivador.menedekes.listener;

import hu.mivador.menedekes.KeyAndValuePair;

import java.util.List;

public interface CodeListListener {

    void result(List<KeyAndValuePair> list);

    void error(Exception e);

}
