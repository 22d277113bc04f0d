package com.ixtalix.activity.active;

/**
 * Callback that hands the receiver one URL string per click.
 */
public interface BtnOnClickListener {
    public void onClick(String url);
}
