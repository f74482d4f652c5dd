// Stand-in for the Android Maps Extensions' SupportMapFragment: a support-v4 Fragment whose view is a plain
// map-coloured area and whose getExtendedMap() gives the stand-in GoogleMap.
package pl.mg6.android.maps.extensions;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
	private GoogleMap map;

	public GoogleMap getExtendedMap() {
		if (map == null) {
			map = new GoogleMap(this);
		}
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = new View(getActivity());
		view.setBackgroundColor(0xFFE8E4D8);
		return view;
	}
}
