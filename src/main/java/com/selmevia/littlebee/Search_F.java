/*
 * Runs a search screen where the text field's focus switches between a list of past queries and a
 * separate hot layout. Past queries live in historyWords, which is loaded from a JSON string in
 * preferences when the view is built and written back after every change. showHistoryWords is the
 * display copy that the list adapter wraps; it is rebuilt from historyWords on each resume with at
 * most ten entries plus a trailing clear-history row. Submitting a query saves it to history and
 * opens MapListviewActivity with the word as an extra, and tapping a history row runs that word
 * again.
 */
package com.selmevia.littlebee;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selmevia.littlebee.util.PrefUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class Search_F extends Fragment {

    private ImageView delImgBtn = null;//清楚文本框按钮
    private EditText contentEt = null;//输入框
    private ImageButton searchBtn = null;//搜索按钮
    private List<String> hotWords = null;//热门搜索
    private ListView hotWordsLv = null;//热门搜索列表控件
    private ArrayAdapter<String> hotWordsAdapter = null;//热门搜索列表控件的Adapter
    private LinearLayout hotLayout = null;//热门搜索列表下的layout
    /**
     * Newest first; stored as a JSON array under PREF_HISTORY_JSON with no size cap, though at
     * most ten entries are ever shown.
     */
    private LinkedList<String> historyWords = null;//历史搜索
    /**
     * Backing list of the history adapter, so it must be changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<String> showHistoryWords = new ArrayList<>();
    private ListView historyWordsLv = null;//历史搜索
    private ArrayAdapter<String> historyWordsAdapter = null;//历史搜索
    private RelativeLayout historyLayout = null;//历史搜索
    private boolean ishot = true;
    private static final String PREF_HISTORY_JSON = "pref_history_json";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_search, null);
        String historyJson = PrefUtils.getString(PREF_HISTORY_JSON);
        // Gson gives null when no string has been saved yet, and the check below turns that into
        // an empty list so later loops need no null test.
        historyWords = new Gson().fromJson(historyJson, new TypeToken<LinkedList<String>>() {
        }.getType());//用 TypeToken 指定类型，把 json 串解析成 LinkedList
        if (historyWords == null) {
            historyWords = new LinkedList<String>();
        }
        initView(view);
        return view;
    }

    private void initView(View view) {
        delImgBtn = (ImageView) view.findViewById(R.id.search_del_iv);//清除文本框按钮
        contentEt = (EditText) view.findViewById(R.id.search_content_et);//输入栏
        searchBtn = (ImageButton) view.findViewById(R.id.search_submit_btn);//搜索按钮
        hotLayout = (LinearLayout) view.findViewById(R.id.search_hot_ll);
        historyLayout = (RelativeLayout) view.findViewById(R.id.search_history_rl);//历史搜索
        historyWordsLv = (ListView) view.findViewById(R.id.search_history_listview);//搜索历史列表
        historyWordsAdapter = new ArrayAdapter<String>(getActivity(), R.layout.item_search_hot_item, R.id.item_search_hot_tv, showHistoryWords);//历史搜索adapter
        historyWordsLv.setAdapter(historyWordsAdapter);//设置历史搜索列表数据
        historyWordsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //    历史搜索列表每项的点击事件，最后一项为清除历史记录
                if (position != showHistoryWords.size() - 1) {
                    searchWord(showHistoryWords.get(position));
                } else {
                    // Clearing stores an empty JSON array so the next onCreateView also starts
                    // empty, then empties the display list in place so the adapter shows no rows.
                    historyWords.removeAll(historyWords);
                    PrefUtils.saveString(PREF_HISTORY_JSON, new Gson().toJson(historyWords));
                    showHistoryWords.removeAll(showHistoryWords);
                    historyWordsAdapter.notifyDataSetChanged();
                }
            }
        });
        delImgBtn.setOnClickListener(onBtnClickListener);//设置点击监听
        searchBtn.setOnClickListener(onBtnClickListener);
        //设置输入栏获取焦点时，会显示历史隐藏热门，失去焦点，隐藏历史显示热门
        contentEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showHostoryLayout();
                } else {
                    hideHostoryLayout();
                }
            }
        });
        // The focus listener is attached first, so this call runs showHostoryLayout and the page
        // opens with history visible and the hot layout hidden.
        contentEt.requestFocus();//一进入页面 contentEt 就有焦点
    }

    /**
     * 点击监听器
     */
    private View.OnClickListener onBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == delImgBtn) {
                //清空搜索
                contentEt.setText("");
                // If the button can take focus, contentEt loses it and its listener hides the
                // history layout and both buttons.
                searchBtn.requestFocus();//让搜索按钮获取焦点
                closeInputMethod();//手动关闭键盘
            } else if (v == searchBtn) {
                // 搜索
                closeInputMethod();
                String content = contentEt.getText().toString();//得到输入内容编辑框上面的字符串
                // The trimmed text is stored, but the untrimmed text goes to searchWord, which
                // rejects only the exact empty string; spaces alone are not saved but still start
                // a search. A new entry shows in the list only after the next onResume rebuilds
                // it.
                saveHistoryWords(content);//保存输入内容，到历史保存list里
                String word = contentEt.getText().toString();
                searchWord(word);
                contentEt.setText("");//设置控件上的文本
            }
        }

    };

    /**
     * 隐藏键盘
     */
    private void closeInputMethod() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);//得到键盘监视器
        // When the input method reports it is active, the keyboard is hidden for this field's
        // window; otherwise toggleSoftInput is called instead.
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(contentEt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);//收起键盘
        } else {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    boolean isFirst = true;

    @Override
    public void onResume() {
        // Rebuilding here picks up words saved by a search once the user comes back from
        // MapListviewActivity.
        initHistoryList();//初始化历史查询列表
        super.onResume();
    }

    private void initHistoryList() {
        showHistoryWords.removeAll(showHistoryWords);
        if (historyWords != null) {
            for (int i = 0; i < historyWords.size(); i++) {
                showHistoryWords.add(historyWords.get(i));
                // Breaking after index 9 keeps ten rows: with 15 saved words, indexes 0 through 9
                // are copied and the label becomes row 10.
                if (i == 9) break;
            }
            if(showHistoryWords.size() != 0){
                // Added only when at least one word was copied, so an empty history shows no rows
                // at all.
                showHistoryWords.add("清除历史记录");
            }
            historyWordsAdapter.notifyDataSetChanged();
        } else {
            return;
        }
    }

    protected void saveHistoryWords(String result) {
        String word = result.trim();
        if (word.length() != 0) {
            // An exact duplicate returns without moving to the front: with history [a, b], saving
            // b leaves [a, b], while saving " c " stores [c, a, b].
            for (String s : historyWords) {
                if (s.equals(word)) return;
            }
            historyWords.add(0, word);//输入内容加到历史list里
            String historyJson = new Gson().toJson(historyWords);//把历史list转成json字符串
            // The whole list is serialized on every save, replacing the previous JSON string.
            PrefUtils.saveString(PREF_HISTORY_JSON, historyJson);//history_json = json串
        }
    }


    /**
     * 隐藏历史记录，显示热门推荐
     */
    protected void hideHostoryLayout() {
        // The buttons are hidden together with the history layout, so they appear only while the
        // field has focus.
        delImgBtn.setVisibility(View.GONE);
        searchBtn.setVisibility(View.GONE);
        historyLayout.setVisibility(View.GONE);
        hotLayout.setVisibility(View.VISIBLE);
        ishot = true;
    }

    /**
     * 显示历史记录，隐藏热门推荐。
     */
    protected void showHostoryLayout() {
        delImgBtn.setVisibility(View.VISIBLE);
        searchBtn.setVisibility(View.VISIBLE);
        historyLayout.setVisibility(View.VISIBLE);
        hotLayout.setVisibility(View.GONE);
        ishot = false;
    }

    private void searchWord(String word) {
        if (word.equals("")) {
            Toast.makeText(getActivity(), "请输入搜索内容", Toast.LENGTH_SHORT).show();
        } else {
            //执行搜索
            Intent intent = new Intent(getActivity(), MapListviewActivity.class);
            // MapListviewActivity receives search set to 1 and the query under key.
            intent.putExtra("search", 1);
            intent.putExtra("key", word);
            startActivity(intent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
