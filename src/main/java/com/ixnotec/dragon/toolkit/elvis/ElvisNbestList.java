/*
 * Holds recognition hypotheses as a ChoiceList of ElvisNbestList$Entry objects and converts them
 * to and from a JSON object whose "entries" array keeps the list order.
 */
package com.ixnotec.dragon.toolkit.elvis;

import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.json.JSONObjectBuilder;
import com.ixnotec.dragon.toolkit.util.internal.ChoiceList;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ElvisNbestList extends ChoiceList implements JSONCompliant
{
    private ElvisNbestList(int capacity)
    {
        super(capacity);
    }
    
    ElvisNbestList(ElvisNbestList$Entry... entries)
    {
        super(entries);
    }
    
    ElvisNbestList(List<ElvisNbestList$Entry> entries)
    {
        super(entries);
    }
    
    public static ElvisNbestList createFromJSON(final JSONObject value) throws JSONException
    {
        JSONArray entries = value.getJSONArray("entries");
        
        // Presizes the list to the array length; the capacity constructor is private, so only this
        // parser uses it.
        ElvisNbestList result = new ElvisNbestList(entries.length());
        
        for (int i = 0; i < entries.length(); i++)
        {
            ElvisNbestList$Entry entry = ElvisNbestList$Entry.createFromJSON(entries.getJSONObject(i));

            result.addInternal(entry);
        }
        
        return result;
    }
    
    @Override
    public JSONObject toJSON()
    {
        JSONObjectBuilder b = new JSONObjectBuilder();
        
        JSONArray entries = new JSONArray();
        
        // The cast relies on every element being an ElvisNbestList$Entry, which is what the
        // constructors and createFromJSON put in.
        for (ElvisNbestList$Entry entry : (Iterable<ElvisNbestList$Entry>) this)
            entries.put(entry.toJSON());
        
        b.add("entries", entries);
        
        return b;
    }


}
