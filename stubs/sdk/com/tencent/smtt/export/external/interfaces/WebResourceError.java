// Stand-in for the X5 SDK's WebResourceError (com.tencent.tbs, not served): the app reads none of its members.
package com.tencent.smtt.export.external.interfaces;

public interface WebResourceError {
}
