package com.ixnotec.dragon.toolkit.grammar.content;

/**
 * One form of a contact's name (display, given or family name) with its phonetic form.
 */
final class VariantContactManager$NameVariant {
	final VariantContactManager manager;
	final String text;
	final String phonetic;
	private final int variantBits;

	VariantContactManager$NameVariant(VariantContactManager manager, String text, String phonetic, int variantBits) {
		this.manager = manager;
		this.text = text;
		this.phonetic = phonetic;
		this.variantBits = variantBits;
	}

	/**
	 * The text's hash in the low 30 bits and the variant in the top two, which
	 * VariantContactManager.getNameVariantFromId reads back.
	 */
	final int getId() {
		return (this.text.hashCode() & 0x3FFFFFFF) | this.variantBits;
	}
}
