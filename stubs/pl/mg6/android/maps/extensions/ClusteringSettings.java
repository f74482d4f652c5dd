// Stand-in for the Android Maps Extensions' ClusteringSettings: the stand-in map does not cluster.
package pl.mg6.android.maps.extensions;

public class ClusteringSettings {
	public boolean enabled = true;

	public ClusteringSettings enabled(boolean enabled) {
		this.enabled = enabled;
		return this;
	}

	public ClusteringSettings addMarkersDynamically(boolean addMarkersDynamically) {
		return this;
	}
}
