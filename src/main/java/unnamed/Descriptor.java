package unnamed;

import java.util.Collections;
import java.util.List;

public final class Descriptor {
    public final int id;
    public final String label;
    public final List groups;
    public final List vlcTracks;

    public Descriptor(int id, String label, List groups, List selectedIdsVlc, List selectedIdsNative, List vlcTracks, List nativeTracks) {
        this.id = id;
        this.label = label;
        // Stored lists are read-only views, so later changes to the passed ArrayLists still show
        // through.
        this.groups = Collections.unmodifiableList(groups);
        // These results are not kept, but a null selectedIdsVlc, selectedIdsNative or nativeTracks
        // still throws NullPointerException here.
        Collections.unmodifiableList(selectedIdsVlc);
        Collections.unmodifiableList(selectedIdsNative);
        this.vlcTracks = Collections.unmodifiableList(vlcTracks);
        Collections.unmodifiableList(nativeTracks);
    }
}
