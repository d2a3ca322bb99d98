/*
 * Keeps word slots and constraints in two hash maps keyed by their ids, storing the value that
 * copy() returns for each object added. createGrammar and createFromJSON build a whole grammar and
 * reject duplicate ids, by returning null or by throwing. The package-private add methods instead
 * replace any entry that has the same id. Lookups, attachWordList and getRequiredWordListIds read
 * the maps. getSlots and getConstraints return new lists in map iteration order, and toJSON
 * serializes those lists.
 */
package com.ixnotec.dragon.toolkit.elvis;

import com.ixnotec.dragon.toolkit.grammar.WordList;
import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.json.JSONObjectBuilder;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents a grammar for the Elvis recognizer.
 * 
 * It is simply a collection of Word Slots and Constraints.
 */
public class Grammar implements JSONCompliant
{
    /**
     * Keyed by WordSlot.getId(); the same key is the name looked up by getWordSlotByName and
     * attachWordList.
     */
    private final HashMap<String, WordSlot> slotsById;

    private final HashMap<String, Constraint> constraintsById;

    Grammar()
    {
        this.slotsById = new HashMap<String, WordSlot>();
        this.constraintsById = new HashMap<String, Constraint>();
    }
    
    public static Grammar createFromJSON(final JSONObject value)
            throws JSONException
    {
        ArrayList<WordSlot> slots = new ArrayList<WordSlot>();
        ArrayList<Constraint> constraints = new ArrayList<Constraint>();
        
        // Both "slots" and "constraints" are required arrays; a missing key or a malformed element
        // throws JSONException before any grammar is built.
        JSONArray wordslots = value.getJSONArray("slots");
        
        for (int i = 0; i < wordslots.length(); i++)
        {
            WordSlot ws = WordSlot.createFromJSON(wordslots.getJSONObject(i));
            
            slots.add(ws);
        }
        
        JSONArray constraintsJSON = value.getJSONArray("constraints");
        
        for (int i = 0; i < constraintsJSON.length(); i++)
        {
            Constraint constraint = Constraint.createFromJSON(constraintsJSON.getJSONObject(i));
            
            constraints.add(constraint);
        }
        
        // Empty "slots" or "constraints" arrays parse without error here and are handled by the
        // Preconditions checks inside createGrammar.
        Grammar result = Grammar.createGrammar(slots, constraints);
        
        // A null result means a duplicate slot or constraint id, which is reported here as a
        // JSONException.
        if (result == null)
            throw new JSONException("Error is WordSlot or Constraint list.  Unable to create grammar.");
            
        return result;
    }


    /**
     * Creates a grammar from a list of slots and constraints. For a grammar to be constructed, at least one slot and
     * one constraint needs to be specified.
     * 
     * @param slots
     *            the list of slots for the grammar
     * @param constraints
     *            the list of constraints for the grammar
     * @return A new grammar instance or null if it fails
     */
    public static Grammar createGrammar(final List<WordSlot> slots, final List<Constraint> constraints)
    {
        Preconditions.checkArgument("constraints", "not null or empty", constraints != null && !constraints.isEmpty());
        Preconditions.checkArgument("slots", "not null or empty", slots != null && !slots.isEmpty());

        Grammar grammar = new Grammar();
        for (WordSlot slot : slots)
        {
            // HashMap.put returns the previous value for the key, so a non-null result means the
            // id was already used. The grammar built so far is then dropped and null is returned.
            if (grammar.slotsById.put(slot.getId(), slot.copy()) != null)
            {
                Logger.error(grammar, "Duplicate WordSlot ID in slots: " + slot.getId());
                return null;
            }
        }
        for (Constraint constraint : constraints)
        {
            // Same duplicate check for constraint ids: with two constraints both using id "main",
            // the second put returns the first copy.
            if (grammar.constraintsById.put(constraint.getId(), constraint.copy()) != null)
            {
                Logger.error(grammar, "Duplicate Constraint ID in slots: " + constraint.getId());
                return null;
            }
        }
        return grammar;
    }

    final void clearSlots()
    {
        this.slotsById.clear();
    }

    final void addConstraint(Constraint constraint)
    {
        // Unlike createGrammar, this silently replaces an existing constraint with the same id; a
        // null argument is ignored.
        if (constraint != null)
            this.constraintsById.put(constraint.getId(), constraint.copy());
    }

    final void addSlot(WordSlot slot)
    {
        if (slot != null)
            this.slotsById.put(slot.getId(), slot.copy());
    }

    final void addSlots(List<WordSlot> slots)
    {
        if (slots != null)
        {
            // Replaces any slot that shares an id, without the duplicate check that createGrammar
            // applies.
            for (WordSlot slot : slots)
                this.slotsById.put(slot.getId(), slot.copy());
        }
    }

    public boolean attachWordList(WordList wordList, String wordSlotName)
    {
        // Both arguments are checked before the lookup; an unknown slot name gives false rather
        // than an error.
        Preconditions.checkStringArgument("id", wordSlotName);
        Preconditions.checkNotNull("wordList", wordList);

        WordSlot slot = this.slotsById.get(wordSlotName);
        if (slot == null)
        {
            return false;
        }
        // Acts on the object stored in slotsById, which is what copy() returned when the slot was
        // added.
        slot.attachWordList(wordList);
        return true;
    }

    final void clearConstraints()
    {
        this.constraintsById.clear();
    }

    final void addConstraints(List<Constraint> constraints)
    {
        if (constraints != null)
        {
            for (Constraint constraint : constraints)
                this.constraintsById.put(constraint.getId(), constraint.copy());
        }
    }

    @Override
    public final boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Map equality compares every key and each value's equals, regardless of insertion order.
        if (!(obj instanceof Grammar))
            return false;
        final Grammar other = (Grammar) obj;
        if (this.constraintsById == null)
        {
            if (other.constraintsById != null)
                return false;
        }
        else if (!this.constraintsById.equals(other.constraintsById))
            return false;
        if (this.slotsById == null)
        {
            if (other.slotsById != null)
                return false;
        }
        else if (!this.slotsById.equals(other.slotsById))
            return false;
        return true;
    }

    public Constraint getConstraintByName(String name)
    {
        return this.constraintsById.get(name);
    }

    /**
     * Gets a list of constraints for this grammar.
     * 
     * @return the list of constraints.
     */
    public List<Constraint> getConstraints()
    {
        List<Constraint> result = new ArrayList<Constraint>();
        // The order follows HashMap iteration, not insertion. The list is new on each call, but
        // its elements are the stored constraint objects.
        for (Constraint c : this.constraintsById.values())
        {
            result.add(c);
        }
        return result;
    }

    public Set<String> getRequiredWordListIds()
    {
        HashSet<String> wordListIds = new HashSet<String>();
        for (Map.Entry<String, WordSlot> entry : this.slotsById.entrySet())
        {
            String id = entry.getKey();
            // Collects the map keys, which are slot ids, for slots whose getWordListRequired is
            // true; the result is a new HashSet.
            if (entry.getValue().getWordListRequired())
            {
                wordListIds.add(id);
            }
        }
        return wordListIds;
    }
    
    /**
     * Gets a list of slots for this grammar.
     * 
     * @return the list of slots.
     */
    public List<WordSlot> getSlots()
    {
        List<WordSlot> result = new ArrayList<WordSlot>();
        // As with getConstraints, the order is unspecified and the elements are the stored slot
        // objects.
        for (WordSlot s : this.slotsById.values())
        {
            result.add(s);
        }
        return result;

    }

    public WordSlot getWordSlotByName(String name)
    {
        return this.slotsById.get(name);
    }

    @Override
    public final int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((this.constraintsById == null) ? 0 : this.constraintsById.hashCode());
        result = prime * result + ((this.slotsById == null) ? 0 : this.slotsById.hashCode());
        return result;
    }

    @Override
    public JSONObject toJSON()
    {
        JSONObjectBuilder b = new JSONObjectBuilder();
        
        // Slot and constraint order in the JSON follows HashMap iteration, so it can differ from
        // the order that createFromJSON parsed.
        b.add("slots", this.getSlots());
        b.add("constraints", this.getConstraints());
        
        return b;
    }
}
