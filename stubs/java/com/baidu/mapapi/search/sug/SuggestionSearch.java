// Stand-in for the Baidu search SDK's SuggestionSearch: answers, through the listener on the main
// thread, with the places of stubs/places.txt (see Places) in the option's city ("杭州" or "杭州市")
// whose name holds the keyword, with their points; RESULT_NOT_FOUND and no list when none match.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetSuggestionResultListener listener;

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		this.listener = listener;
	}

	public boolean requestSuggestion(SuggestionSearchOption option) {
		if (option == null || option.keyword == null)
			return false;
		List<SuggestionResult.SuggestionInfo> list = new ArrayList<>();
		for (Places.Place p : Places.all()) {
			if ((option.city == null || p.city.equals(option.city) || p.city.equals(option.city + "市"))
					&& p.name.contains(option.keyword)) {
				SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
				info.key = p.name;
				info.city = p.city;
				info.district = p.district;
				info.pt = new LatLng(p.latitude, p.longitude);
				list.add(info);
			}
		}
		final SuggestionResult result = new SuggestionResult();
		if (list.isEmpty())
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		else
			result.suggestions = list;
		handler.post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onGetSuggestionResult(result);
			}
		});
		return true;
	}
}
