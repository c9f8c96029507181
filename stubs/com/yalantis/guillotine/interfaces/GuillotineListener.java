// Stand-in for the guillotine menu library, which no registry here serves: a small working
// replacement with only the members this app calls.
package com.yalantis.guillotine.interfaces;

public interface GuillotineListener {
    void onGuillotineOpened();

    void onGuillotineClosed();
}
