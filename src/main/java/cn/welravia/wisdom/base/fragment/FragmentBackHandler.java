package cn.welravia.wisdom.base.fragment;

/**
 * Back-key callback; the boolean result reports whether the press was handled.
 */
public interface FragmentBackHandler {  
    boolean onBackPressed();  
}
