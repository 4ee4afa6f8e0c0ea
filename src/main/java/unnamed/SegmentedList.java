package unnamed;

/**
 * Two arrays joined end to end.
 */
public final class SegmentedList {
    public final ObjectArray first;
    public final ObjectArray second;

    public SegmentedList(ObjectArray first, ObjectArray second) {
        this.first = first;
        this.second = second;
    }
}
