/*
 * Lets the user pick a place by name: each non-empty edit of the text field asks the Baidu
 * suggestion service for matches in the city passed in the fragment arguments, and the answers
 * fill the list inside the history layout. Suggestions are held twice at the same indexes, as
 * SuggestionInfo objects in didianlist and as their key strings in showHistoryWords, so a tapped
 * row is looked up by position. Picking a row that carries coordinates sets result code 9998 on
 * the host activity with latitude, longitude and name, then finishes it. The search button stays
 * hidden and the clear button only empties the field.
 */
package com.selmevia.littlebee;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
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

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class Search_F2 extends Fragment {

    private static final String PREF_HISTORY_JSON = "pref_history_json";
    private ImageView delImgBtn = null;
    private EditText contentEt = null;
    private ImageButton searchBtn = null;
    private List<String> hotWords = null;
    private ListView hotWordsLv = null;
    private ArrayAdapter<String> hotWordsAdapter = null;
    private LinearLayout hotLayout = null;
    private LinkedList<String> historyWords = null;
    private List<String> showHistoryWords = new ArrayList<>();
    private ListView historyWordsLv = null;
    private ArrayAdapter<String> historyWordsAdapter = null;
    private RelativeLayout historyLayout = null;
    private boolean ishot = true;
    SuggestionSearch mSuggestionSearch;
    /**
     * Read from the fragment arguments under city; arguments must be supplied, because
     * getArguments is dereferenced directly.
     */
    String city;
    /**
     * Parallel to showHistoryWords: index i here is the suggestion whose key is row i of the list.
     * It stays null until the first result arrives, which is also when the first rows appear.
     */
    List<SuggestionResult.SuggestionInfo> didianlist;
    boolean isFirst = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        city = getArguments().getString("city");
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_search, null);
        mSuggestionSearch =
                SuggestionSearch.newInstance();
        // Registered before initView, where the text watcher that sends requests is added.
        mSuggestionSearch.setOnGetSuggestionResultListener(listener);
        initView(view);
        return view;
    }

    OnGetSuggestionResultListener listener = new OnGetSuggestionResultListener() {
        public void onGetSuggestionResult(SuggestionResult res) {
            // Empty or failed answers return early and leave the previous suggestions on screen.
            if (res == null || res.getAllSuggestions() == null) {
                return;
            }
            // Refilling both lists in the same callback keeps row positions and didianlist indexes
            // aligned; clearing in place matters because the adapter wraps showHistoryWords.
            showHistoryWords.clear();
            didianlist = res.getAllSuggestions();
            for (int i = 0; i < res.getAllSuggestions().size(); i++){
                showHistoryWords.add(res.getAllSuggestions().get(i).key);
                // Notifying inside the loop refreshes once per added key; the list ends with all
                // keys either way.
                historyWordsAdapter.notifyDataSetChanged();
            }
        }
    };

    private void initView(View view) {
        delImgBtn = (ImageView) view.findViewById(R.id.search_del_iv);
        contentEt = (EditText) view.findViewById(R.id.search_content_et);
        searchBtn = (ImageButton) view.findViewById(R.id.search_submit_btn);
        // Hidden here and never shown again: showHostoryLayout does not touch it, and the click
        // listener acts only on the clear button.
        searchBtn.setVisibility(View.GONE);
        hotLayout = (LinearLayout) view.findViewById(R.id.search_hot_ll);
        historyLayout = (RelativeLayout) view.findViewById(R.id.search_history_rl);
        historyWordsLv = (ListView) view.findViewById(R.id.search_history_listview);
        historyWordsAdapter = new ArrayAdapter<String>(getActivity(), R.layout.item_search_hot_item, R.id.item_search_hot_tv, showHistoryWords);
        historyWordsLv.setAdapter(historyWordsAdapter);
        historyWordsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                System.out.println("position-->" + position);
                System.out.println(didianlist.get(position).key);
                // Suggestions without a point are ignored, so tapping them leaves the screen open.
                if (didianlist.get(position).pt != null) {
                    // The caller reads sx as latitude, sy as longitude and key as the suggestion
                    // name, under result code 9998.
                    getActivity().setResult(9998, new Intent().putExtra("sx", didianlist.get(position).pt.latitude).putExtra("sy", didianlist.get(position).pt.longitude).putExtra("key", didianlist.get(position).key));
                    getActivity().finish();
                }
            }
        });
        delImgBtn.setOnClickListener(onBtnClickListener);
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
        // The focus listener is already set, so this shows the suggestion list on entry before any
        // text is typed.
        contentEt.requestFocus();
        contentEt.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                // Emptying the field sends no request, so the last suggestions stay listed.
                if (cs.length() > 0) {
                    mSuggestionSearch
                            .requestSuggestion(new SuggestionSearchOption().keyword(cs.toString())
                                    .city(city));

                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {

            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 点击监听器
     */
    private View.OnClickListener onBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == delImgBtn) {
                // Emptying the field through the text watcher requests nothing, so the previous
                // suggestions remain visible.
                contentEt.setText("");
                searchBtn.requestFocus();
                closeInputMethod();
            }
        }

    };

    /**
     * 隐藏键盘
     */
    private void closeInputMethod() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        // When the input method reports it is active, the keyboard is hidden for this field's
        // window; otherwise toggleSoftInput is called instead.
        if (isOpen) {
            imm.hideSoftInputFromWindow(contentEt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * 隐藏历史记录，显示热门推荐
     */
    protected void hideHostoryLayout() {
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
        // The search button is left hidden here, unlike the clear button.
        delImgBtn.setVisibility(View.VISIBLE);
        historyLayout.setVisibility(View.VISIBLE);
        hotLayout.setVisibility(View.GONE);
        ishot = false;
    }

    private void searchWord(String word) {
        // Only the exact empty string has an effect, a short prompt toast; any other word returns
        // without action.
        if (word.equals("")) {
            Toast.makeText(getActivity(), "请输入搜索内容", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
