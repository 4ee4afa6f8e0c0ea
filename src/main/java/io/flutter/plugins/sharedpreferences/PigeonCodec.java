/*
 * Extends the base message codec with three custom type tags, so the lookup-result enum, the
 * options object and the string-list result can cross the channel. writeValue emits a tag and then
 * a standard payload, and readValueOfType maps each tag back to its type.
 */
package io.flutter.plugins.sharedpreferences;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.List;

import unnamed.BaseMessageCodec;

public abstract class PigeonCodec extends BaseMessageCodec {
    @Override
    public final Object readValueOfType(byte b, ByteBuffer buffer) {
        // The tag arrives as a signed byte, so 129 written below reads back as -127 (129 - 256),
        // and likewise 130 as -126 and 131 as -125.
        if (b == -127) {
            Long l = (Long) readValue(buffer);
            if (l != null) {
                // The enum travels as its raw int widened to a Long, so it is narrowed back to int
                // before ofRaw.
                return StringListLookupResultType.Companion.ofRaw((int) l.longValue());
            }
            return null;
        }
        Object pigeonValue = null;
        if (b == -126) {
            Object value = readValue(buffer);
            // A payload that is not a List yields null. Element order must match toList: a String
            // first, then a Boolean here, or the result type for the next tag.
            List<Object> list = value instanceof List ? (List) value : null;
            if (list != null) {
                pigeonValue = new SharedPreferencesPigeonOptions((String) list.get(0), (Boolean) list.get(1));
            }
            return pigeonValue;
        } else if (b == -125) {
            Object value = readValue(buffer);
            List<Object> list = value instanceof List ? (List) value : null;
            if (list != null) {
                pigeonValue = new StringListResult((String) list.get(0), (StringListLookupResultType) list.get(1));
            }
            return pigeonValue;
        } else {
            // Tags other than these three fall through to the base codec's standard types.
            return super.readValueOfType(b, buffer);
        }
    }

    @Override
    public final void writeValue(ByteArrayOutputStream byteArrayOutputStream, Object obj) {
        if (obj instanceof StringListLookupResultType) {
            byteArrayOutputStream.write(129);
            // Writing the payload through writeValue gives it its own standard tag, which
            // readValue consumes when reading.
            writeValue(byteArrayOutputStream, Long.valueOf(((StringListLookupResultType) obj).getRaw()));
        } else if (obj instanceof SharedPreferencesPigeonOptions) {
            byteArrayOutputStream.write(130);
            writeValue(byteArrayOutputStream, ((SharedPreferencesPigeonOptions) obj).toList());
        } else if (obj instanceof StringListResult) {
            byteArrayOutputStream.write(131);
            writeValue(byteArrayOutputStream, ((StringListResult) obj).toList());
        } else {
            super.writeValue(byteArrayOutputStream, obj);
        }
    }
}
