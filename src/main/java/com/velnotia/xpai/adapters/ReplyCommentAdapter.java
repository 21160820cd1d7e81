package com.velnotia.xpai.adapters;

import java.util.List;

/**
 * Menu of a comment (回复/复制/举报 or 删除/取消): a list of texts like the search history.
 */
public class ReplyCommentAdapter extends FormSearchGridViewAdapter {

    /**
     * A null context is accepted because the rows inflate with the parent's context.
     */
    public ReplyCommentAdapter(List<String> list) {
        super(null, list);
    }
}
