/*
 * Read-only view of an interpretation choice: its phrases, name and text.
 */
package com.ixnotec.dragon.toolkit.recognition.interpretation;

import java.util.List;

public interface InterpretationChoice {
	public abstract List getPhrases();
	public abstract String getName();
	public abstract String toString();
}
