/*
 * Keeps a two-way map between item URLs and the views currently showing them, so an adapter can
 * repaint just the row for one URL. register binds a URL to a view, and refreshView(url) finds
 * that view and passes both to the subclass's refreshView(url, view).
 */
package com.velnotia.xpai.common;

import android.view.View;
import android.widget.BaseAdapter;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public abstract class UrlAdapter extends BaseAdapter {
    HashMap<String, WeakReference<View>> m_url_view = new HashMap<>();
    HashMap<String, String> m_view_url = new HashMap<>();

    public void register(String url, View view) {
        String viewkey = view.toString();
        String url_ = m_view_url.get(viewkey);
        if (url_ != null) {
            WeakReference<View> oldRef = m_url_view.get(url_);
            View oldView = oldRef != null ? oldRef.get() : null;
            // Drops the view's old URL entry only if that entry still points at this view (matched
            // by toString) or its view was collected, so a URL another row has since claimed keeps
            // its mapping.
            if (oldView == null || viewkey.equals(oldView.toString())) {
                m_url_view.remove(url_);
            }
        }
        WeakReference<View> ref = new WeakReference<>(view);
        m_view_url.put(viewkey, url);
        m_url_view.put(url, ref);
    }

    public void refreshView(String url) {
        if (m_url_view.get(url) != null) {
            View view = m_url_view.get(url).get();
            if (view != null) {
                refreshView(url, view);
            }
        }
    }

    public abstract void refreshView(String url, View view);

    @Override
    public long getItemId(int position) {
        return position;
    }
}
