package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.media3.datasource.NonNullPredicate;
import androidx.media3.exoplayer.source.preload.DefaultPreloadManager;
import androidx.media3.exoplayer.source.preload.PreloadStagePredicate;

import io.flutter.plugins.sharedpreferences.PigeonCodec;
import io.flutter.plugins.sharedpreferences.SharedPreferencesPigeonOptions;
import io.flutter.plugins.sharedpreferences.StringListLookupResultType;
import io.flutter.plugins.sharedpreferences.StringListResult;

import java.nio.ByteBuffer;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {
    @Test
    public void mediaFragmentsFilterNullKeysAndStages() {
        // Kind 0 tests that an entry's key is non-null, and kind 1 answers false for a null value.
        assertTrue(new NonNullPredicate(0).apply(new AbstractMap.SimpleEntry<>("Accept", 1)));
        assertFalse(new NonNullPredicate(0).apply(new AbstractMap.SimpleEntry<>(null, 1)));
        assertFalse(new NonNullPredicate(1).apply(null));
        DefaultPreloadManager.PreloadStatus tracks = DefaultPreloadManager.PreloadStatus.TRACKS_SELECTED;
        assertTrue(new PreloadStagePredicate(0).apply(tracks));
        assertFalse(new PreloadStagePredicate(1).apply(tracks));
    }

    @Test
    public void manifestConfigReadsMetaData() {
        Context context = RuntimeEnvironment.getApplication();
        // With no meta-data, the restart timeout is null.
        assertNull(new ManifestConfigReader(context).getSessionRestartTimeout());
        Bundle metaData = new Bundle();
        // The timeout is read as seconds, so 30 becomes a TimeSpan of 30,000 ms.
        metaData.putInt("firebase_sessions_sessions_restart_timeout", 30);
        metaData.putBoolean("firebase_sessions_enabled", false);
        org.robolectric.Shadows.shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData = metaData;
        ManifestConfigReader reader = new ManifestConfigReader(context);
        assertEquals(30_000L, reader.getSessionRestartTimeout().millis);
        assertEquals(Boolean.FALSE, reader.isSessionsEnabled());
        // The sampling rate key was never set, so the getter answers null.
        assertNull(reader.getSamplingRate());
    }

    @Test
    public void typedEncoderWritesByKind() throws Exception {
        List<Object> written = new ArrayList<>();
        ValueOutput output = new ValueOutput() {
            public void writeString(String value) { written.add(value); }
            public void writeBoolean(boolean value) { written.add(value); }
        };
        // Kind 0 writes its value as a String and kind 1 as a Boolean; kind 0 given a Boolean
        // fails its cast with ClassCastException.
        new TypedEncoder(0).write("tv", output);
        new TypedEncoder(1).write(true, output);
        assertEquals(Arrays.asList("tv", true), written);
        try {
            new TypedEncoder(0).write(true, output);
            fail();
        } catch (ClassCastException expected) {
        }
    }

    @Test
    public void sharedPreferencesCodecRoundTrips() {
        PigeonCodec codec = new PigeonCodec() { };
        // The message mixes an enum, two Pigeon data classes and plain values. After encoding and
        // reading back, the enum is the same constant and the data classes compare through toList.
        List<Object> message = Arrays.asList(StringListLookupResultType.JSON_LIST,
                new SharedPreferencesPigeonOptions("prefs", true),
                new StringListResult("[\"a\",\"b\"]", StringListLookupResultType.LIST), 7, "x");
        List<?> back = (List<?>) codec.readValue(codec.encodeMessage(message));
        assertSame(StringListLookupResultType.JSON_LIST, back.get(0));
        assertEquals(Arrays.asList("prefs", true), ((SharedPreferencesPigeonOptions) back.get(1)).toList());
        assertEquals(((StringListResult) message.get(2)).toList(), ((StringListResult) back.get(2)).toList());
        assertEquals(Arrays.asList(7, "x"), back.subList(3, 5));
        // A raw buffer of this shape reads back as null rather than throwing.
        assertNull(codec.readValue(ByteBuffer.wrap(new byte[]{(byte) 129, 4, 0, 0, 0, 0, 0, 0, 0, 9})));
    }

    @Test
    public void valuesViewsOfTheThreeMaps() {
        ScopedMap scoped = new ScopedMap();
        // The ninth put finds the size at the compact limit of 8 and moves every entry into the
        // LinkedHashMap delegate, so values() has to count through the delegate.
        for (int i = 0; i < 10; i++) {
            scoped.put(i, "v" + i);
        }
        assertTrue(scoped.getDelegate() != null);
        assertEquals(10, scoped.values().size());
        ScopedMap compact = new ScopedMap();
        compact.put("a", 1);
        compact.put("b", 2);
        // Removing a value through the compact values view removes its whole entry from the map.
        assertTrue(compact.values().remove(1));
        assertEquals(Collections.singletonMap("b", 2), compact);

        ObjectMap objects = new ObjectMap();
        objects.put("a", 1);
        objects.put("b", 2);
        assertTrue(objects.values().contains(2));
        // removeAll on the view drops every entry whose value is 1.
        objects.values().removeAll(Collections.singleton(1));
        assertEquals(Collections.singletonMap("b", 2), objects);

        EntryMap entries = new EntryMap();
        entries.put("a", 1);
        entries.put("b", 2);
        entries.put("c", 1);
        // Keys a and c both map to 1, so retainAll keeps both and drops b, leaving the values [1,
        // 1].
        entries.values().retainAll(Collections.singleton(1));
        assertEquals(new ArrayList<>(Arrays.asList(1, 1)), new ArrayList<>(entries.values()));
        try {
            // Kind 0 expects a ScopedMap, so over an ObjectMap size() fails its cast.
            new MapValuesCollection(objects, 0).size();
            fail();
        } catch (ClassCastException expected) {
        }
    }

    @Test
    public void segmentedIteratorCrossesIntoSecondArray() {
        SegmentedList list = new SegmentedList(new ObjectArray("a", "b", "c"), new ObjectArray("d", "e"));
        // First index 1; the mask after it steps 2 on to index 3, then 1 on to index 4.
        SegmentedListIterator it = new SegmentedListIterator(list, new ElementType(String.class), 1 | (0b110 << 6));
        List<Object> seen = new ArrayList<>();
        it.forEachRemaining(seen::add);
        assertEquals(Arrays.asList("b", "d", "e"), seen);
        try {
            // An Integer element type over String elements makes next() fail its cast.
            new SegmentedListIterator(list, new ElementType(Integer.class), 0).next();
            fail();
        } catch (ClassCastException expected) {
        }
    }

    /**
     * Clock serves as the declared dependency and Tick as the only declared event type.
     */
    interface Clock { }

    static final class Tick { }

    @Test
    public void restrictedContainerRefusesUndeclared() {
        List<Object> published = new ArrayList<>();
        EventPublisher publisher = published::add;
        // The delegate hands out the list-backed publisher for EventPublisher and a new Clock for
        // any other class; the qualified lookups aren't used here.
        DependencyContainer delegate = new DependencyContainer() {
            public Object get(Class cls) { return cls == EventPublisher.class ? publisher : new Clock() { }; }
            public java.util.Set setOf(QualifiedType q) { return null; }
            public ComponentProvider getProvider(Class cls) { return null; }
            public ComponentProvider setOfProvider(QualifiedType q) { return null; }
            public DeferredValue getQualifiedDeferred(QualifiedType q) { return null; }
            public ComponentProvider getQualifiedProvider(QualifiedType q) { return null; }
            public Object getQualified(QualifiedType q) { return null; }
        };
        TooltipComponent container = new TooltipComponent(new ComponentSpec(
                new HashSet<>(Collections.singleton(new DependencySpec(QualifiedType.of(Clock.class), 0, 0))),
                new HashSet<>(Collections.singleton(Tick.class))), delegate);
        assertTrue(container.get(Clock.class) instanceof Clock);
        // EventPublisher comes back wrapped so that only declared events pass through to the list.
        EventPublisher restricted = (EventPublisher) container.get(EventPublisher.class);
        restricted.publish(new Tick());
        assertEquals(1, published.size());
        try {
            // A String event is undeclared and is refused.
            restricted.publish("other");
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            // String isn't declared, so the container refuses it, even though the delegate would
            // have answered with a Clock.
            container.get(String.class);
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals("Attempting to request an undeclared dependency class java.lang.String.", expected.getMessage());
        }
    }

    @Test
    public void tooltipAndUploaderFactory() {
        Context context = RuntimeEnvironment.getApplication();
        // Given a Context, the component builds a TextView as its message view.
        TooltipComponent tooltip = new TooltipComponent(context);
        assertTrue(tooltip.messageView instanceof TextView);
        LocalEventStore store = new LocalEventStore() { };
        // Given seven suppliers, get() builds an EventUploader that holds the supplied context and
        // the supplied store as its metrics store.
        EventUploader uploader = (EventUploader) new TooltipComponent(() -> context, () -> null, () -> store,
                () -> null, () -> null, () -> store, () -> store).get();
        assertSame(context, uploader.context);
        assertSame(store, uploader.metricsStore);
    }

    @Test
    public void menuAdapterHidesCheckedItem() {
        Context context = RuntimeEnvironment.getApplication();
        MenuModel menu = new MenuModel();
        for (String title : new String[]{"Inicio", "Canales", "Ajustes"}) {
            menu.entries.add(new MenuEntry(title));
        }
        menu.checkedItem = menu.entries.get(1);
        MenuListAdapter adapter = new MenuListAdapter(new ListMenuHost(menu, LayoutInflater.from(context)));
        // The checked entry is hidden, so three entries give a count of two and position 1 is
        // Ajustes.
        assertEquals(2, adapter.getCount());
        MenuItemView row = (MenuItemView) adapter.getView(1, null, null);
        assertEquals("Ajustes", row.getText().toString());
        // Making the checked entry invisible as well leaves the count at 2, so an entry hidden
        // both ways is skipped only once.
        menu.entries.get(1).visible = false;
        adapter.notifyDataSetChanged();
        assertEquals(2, adapter.getCount());
        assertSame(menu.entries.get(2), adapter.getItem(1));
    }
}
