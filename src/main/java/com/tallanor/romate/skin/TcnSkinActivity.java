/*
 * Base activity that overrides getDelegate to return the delegate from
 * SkinAppCompatDelegateImpl.get, passing this activity as both arguments.
 */
package com.tallanor.romate.skin;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.SkinAppCompatDelegateImpl;

public class TcnSkinActivity extends AppCompatActivity {

    @Override
    public AppCompatDelegate getDelegate() {
        return SkinAppCompatDelegateImpl.get(this, this);
    }
    
}
