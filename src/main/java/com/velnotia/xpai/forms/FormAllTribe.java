/*
 * Lets the user pick tribes from a grid. onCreate takes the tribe list passed as its argument and
 * gives it to TribeAdapter, and grid taps toggle an item's selected state through the adapter.
 * Typing in the search box reorders the adapter's list so that matching tribes come first,
 * comparing the pinyin spellings of the query and of each tribe name. Leaving by the back button
 * sends the adapter's whole list, with each tribe's selection state, back through REQ_C_BACK.
 */
package com.velnotia.xpai.forms;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.adapters.TribeAdapter;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.common.Pinyin4jUtils;
import com.velnotia.xpai.models.MTribe;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FormAllTribe extends NForm implements View.OnClickListener{

    @ViewInject(R.id.search_tribe_editText)EditText   searchTribeEditText;
    @ViewInject(R.id.all_tribe_gridView) GridView  allTribeGridView;
    TribeAdapter  tribeAdapter = new TribeAdapter();
    List<MTribe>  allTribeList = new ArrayList<>();
    String   searchTribe;
    String   tribleName = "";
    String   tribleId = "";
    String[] vals;
    int ALL = 0;
    @Override
    public void onCreate(Context context, Object arg) {

        setView(context,R.layout.form_all_tribe);
        x.view().inject(this,getView());
        setLeftIcon(R.mipmap.btn_back);
        setFormType(FormType.ONLY_TOP);

        // arg must be the List<MTribe> handed in by the caller, because it is cast without a
        // check.
        allTribeList = (List<MTribe>)arg;
        allTribeGridView.setAdapter(tribeAdapter);
        tribeAdapter.setData(allTribeList, ALL);
        // Passes FormUpload.sSquareIsSelect, a static value held by another form, to the adapter
        // at creation.
        tribeAdapter.setFirstNum(FormUpload.sSquareIsSelect);
        setData();
        setOnClick();
    }

    private void setData() {

    }

    @Override
    public boolean onMessage(Event event, Object message) {
        // Handles no events, so every message is reported as not consumed.
        return  false;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.topbar_btn_left:
                setFormType(FormType.ONLY_TOP);
                back();
                break;
         }
    }

    public void setOnClick(){

        allTribeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selection is stored in the adapter's items, which is what lets the search
                // reorder below test isSelected().
                tribeAdapter.changeStateView(view, position);
            }
        });

        searchTribeEditText.requestFocus();

        searchTribeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                List<MTribe> tribeList = tribeAdapter.getData();
                searchTribe = searchTribeEditText.getText().toString().trim();
                // Because the query is converted too, a Chinese query matches by spelling and a
                // Latin query matches any tribe whose spelling contains it.
                String pinyin = Pinyin4jUtils.converterToSpell(searchTribe);
                int insertIndex = 0;

                // An empty query returns early, while a non-empty one runs the reorder loop, which
                // moves unselected tribes whose pinyin name contains the query to the front.
                if (!RP.Utils.stringIsNotEmpty(searchTribe)) {
                    return;
                } else {//智能排序，把检索到的移动到最前边。
                    for (int i = 0; i < tribeList.size(); i++) {
                        // Selected tribes never move forward themselves, though each match moved
                        // ahead of one pushes it back one place.
                        if (tribeList.get(i).isSelected()){
                            continue;
                        }
                        if (Pinyin4jUtils.converterToSpell(tribeList.get(i).getTribe_name()).contains(pinyin)) {
                            MTribe tribe = tribeList.get(i);
                            // Moving item i to insertIndex (never greater than i) shifts the items
                            // in between right by one, so the next item to check is still at i+1
                            // and matches keep their order. With unselected [A,B,C] where B and C
                            // match, i=1 gives [B,A,C] and i=2 gives [B,C,A].
                            tribeList.remove(tribe);
                            tribeList.add(insertIndex, tribe);
                            insertIndex++;
                        }
                    }
                }
                // The reordered list goes back to the adapter in ALL mode. Clearing the query
                // returns early above and keeps the last order.
                tribeAdapter.setData(tribeList,ALL);
            }
        });
    }

    // 返回选中状态的部落列表
    public void back() {
       sendMessage(Event.REQ_C_BACK, tribeAdapter.getData());
    }


}
