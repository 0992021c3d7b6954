/*
 * Assigns each button a keyboard mnemonic taken from its text, so that one chooser instance hands
 * out each character at most once. Both setMnemonic overloads go through getMnemonic, which
 * records every picked character in the shared set. A button keeps its existing mnemonic when no
 * unused letter remains.
 */
package com.oblatro.meridian.util.swing;

import com.oblatro.meridian.util.format.StringIterator;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.Action;

public class MnemonicChooser {

    public static final String _revision = "$Id: MnemonicChooser.java,v 1.5 2005-06-03 15:41:00 jdoe Exp $";

    private Set         mnemonics;

    public MnemonicChooser() {
        mnemonics = new HashSet();
    }

    public void setMnemonic(String description, AbstractButton button) {

        Character mnemonic = getMnemonic(description);

        if (null != mnemonic) {
            button.setMnemonic(mnemonic.charValue());
        }
    }

    public void setMnemonic(Action action, AbstractButton button) {

        String description = (String)action.getValue(Action.NAME);

        // An Action with no NAME value leaves the button unchanged.
        if (null != description) {
            Character mnemonic = getMnemonic(description);

            if (null != mnemonic) {
                button.setMnemonic(mnemonic.charValue());
            }
        }
    }

    public Character getMnemonic(String description) {

        Character mnemonic = null;
        Iterator  iter = StringIterator.getIterator(description);

        while (iter.hasNext()) {

            Character c = (Character)(iter.next());

            // Case matters: after "File" takes 'F', "fill" still gets 'f'.
            if (Character.isLetter(c.charValue()) && !mnemonics.contains(c)) {
                mnemonic = c;
                mnemonics.add(mnemonic);
                break;
            }
        }

        return mnemonic;
    }
}
