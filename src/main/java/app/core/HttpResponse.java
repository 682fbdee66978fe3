package app.core;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Represents an Http Response. */
public final class HttpResponse {

  /** The response code from the server. */
  public final int statusCode;

  /** The entity body of the response. */
  public final byte[] body;

  /** Response headers indexed by header name. */
  @Nullable public final Map<String, String> headers;

  /** Response headers. */
  @Nullable public final List<HttpHeader> headerList;

  public final boolean allowRetry;

  private HttpResponse(
      @Nullable int statusCode,
      @Nullable byte[] body,
      Map headersMap,
      List headersList,
      boolean allowRetry) {
    this.statusCode = statusCode;
    this.body = body;
    this.headers = headersMap;
    // A null list stays null; any other list is exposed read-only.
    if (headersList == null) {
      this.headerList = null;
    } else {
      this.headerList = Collections.unmodifiableList(headersList);
    }
    this.allowRetry = allowRetry;
  }

    /**
     * Builds the header map from the header list.
     *
     * @param headerList  the list of headers from the server
     */
    public HttpResponse(@Nullable int statusCode, byte[] body, boolean allowRetry, long timeMs, List<HttpHeader> headerList) {
        // A null list gives a null map, an empty list gives the shared empty map, and anything
        // else gives a case-insensitive map. timeMs is not stored.
        this(statusCode, body, headerList == null ? null
            : headerList.isEmpty() ? (Map) Collections.emptyMap()
            : toHeaderMap(headerList),
            headerList, allowRetry);
    }

    private static Map toHeaderMap(List<HttpHeader> headerList) {
        // Case-insensitive keys let "Content-Type" and "content-type" find the same entry; with
        // duplicate names the later header's value wins.
        TreeMap treeMap = new TreeMap(String.CASE_INSENSITIVE_ORDER);
        for (HttpHeader next : headerList) {
            treeMap.put(next.getName(), next.getValue());
        }
        return treeMap;
    }

  /** Builds the header list from the header map. */
  private static List toHeaderList(Map<String, String> headersMap) {
    // Null in gives null out, and empty in gives an empty list.
    if (headersMap == null) {
      return null;
    } else if (headersMap.isEmpty()) {
      return Collections.emptyList();
    } else {
      List<HttpHeader> result = new ArrayList<>(headersMap.size());
      for (Map.Entry<String, String> entry : headersMap.entrySet()) {
        result.add(new HttpHeader(entry.getKey(), entry.getValue()));
      }
      return result;
    }
  }

  @Deprecated
  public HttpResponse(@Nullable byte[] body, Map<String, String> headers) {
    // This constructor always reports status 200 and disallows retry.
    this(200, body, headers, toHeaderList(headers), false);
  }
}
