/*
 * Plain holder that names a comment by its own id and by its message id and type.
 */
package com.teldalin.cronus.bean.news;

import cn.jiajixin.nuwa.Hack;

public class CommentDelete {
    public String messageId;
    public String messageType;
    public String commentId;

    public CommentDelete() {
        Class<Hack> hackClass = Hack.class;
    }
}
