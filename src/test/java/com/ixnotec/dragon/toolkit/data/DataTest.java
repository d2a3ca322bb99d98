/*
 * Tests Data dictionaries and DataSpec filters: a JSON round trip, and a spec that renames,
 * discards and nests keys, whose JSON text form must filter the same way.
 */
package com.ixnotec.dragon.toolkit.data;

import static org.junit.Assert.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataTest {

    /**
     * Covers a string, an int, a byte array and a sequence of nested dictionaries in one value.
     */
    private static Data$Dictionary person() {
        Data$Dictionary d = new Data$Dictionary();
        d.put("name", "Ann");
        d.put("age", 30);
        d.put("key", new byte[] {-1, 16});
        Data$Dictionary phone = new Data$Dictionary();
        phone.put("num", "123");
        phone.put("kind", "home");
        Data$Sequence phones = new Data$Sequence();
        phones.add(phone);
        d.put("phones", phones);
        return d;
    }

    /**
     * Goes through the JSON text, so only what survives that text form is kept.
     */
    private static DataSpec reload(DataSpec spec) throws Exception {
        return DataSpec.createFromJSON(new JSONObject(spec.toJSON().toString()));
    }

    @Test
    public void buildsFiltersAndRoundTripsThroughJson() throws Exception {
        Data$Dictionary d = person();
        assertEquals(d, Data.createFromJSON(new JSONObject(d.toJSON().toString())));

        // Keys the spec does not list, such as "key" and "kind", are absent from the expected
        // output. A null alias keeps the key's own name, as "phones" and "num" show.
        DataSpec spec = new DataSpec(Data.TYPE_DICT, "person", true);
        spec.addDictContent("name", Data.TYPE_STRING, "who");
        spec.addDictContentToDiscard("age", Data.TYPE_INT);
        spec.addDictContent("phones", Data.TYPE_SEQ, null).setSequenceContent(Data.TYPE_DICT, null)
                .addDictContent("num", Data.TYPE_STRING, null);
        Data$Dictionary phone = new Data$Dictionary();
        phone.put("num", "123");
        Data$Sequence phones = new Data$Sequence();
        phones.add(phone);
        Data$Dictionary inner = new Data$Dictionary();
        inner.put("who", "Ann");
        inner.put("phones", phones);
        Data$Dictionary expected = new Data$Dictionary();
        expected.put("person", inner);

        assertEquals(expected, spec.process(d));
        // The reloaded spec keeps the missing aliases missing, so "phones" is not put under "",
        // and still discards "age".
        assertEquals(expected, reload(spec).process(d));
    }

    @Test
    public void roundTripsAnEmptyDictionaryThroughJson() throws Exception {
        Data$Dictionary empty = new Data$Dictionary();
        // The empty case must also come back equal.
        assertEquals(empty, Data.createFromJSON(new JSONObject(empty.toJSON().toString())));
    }
}
