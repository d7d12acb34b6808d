// Stand-in for the QQ SDK's QQToken (com.tencent.connect.auth, not served): the app reads none of its members.
package com.tencent.connect.auth;

public class QQToken {
}
