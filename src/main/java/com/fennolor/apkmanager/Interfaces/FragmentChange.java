/*
 * Lets a fragment ask its host to change screens, by position and tag.
 */
package com.fennolor.apkmanager.Interfaces;

public interface FragmentChange {
    void OnFragmentChange(int position, String fragmentTag);
}
