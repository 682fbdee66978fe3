/*
 * Callback that receives a GraphRequest, which may be null.
 */
package app.core

import com.facebook.GraphRequest

interface GraphRequestCallback {

    fun onRequest(request: GraphRequest?)

}
