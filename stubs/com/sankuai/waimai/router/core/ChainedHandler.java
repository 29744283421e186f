// Stand-in for WMRouter (com.sankuai.waimai.router), which no registry serves: a group of child
// handlers tried in order of priority (higher first, equal ones in the order added) until one
// ends the request.
package com.sankuai.waimai.router.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChainedHandler extends UriHandler {
    private final List<UriHandler> children = new ArrayList<>();
    private final List<Integer> priorities = new ArrayList<>();

    public ChainedHandler addChildHandler(UriHandler handler, int priority) {
        int index = 0;
        while (index < priorities.size() && priorities.get(index) >= priority) {
            index++;
        }
        children.add(index, handler);
        priorities.add(index, priority);
        return this;
    }

    @Override
    protected boolean shouldHandle(UriRequest request) {
        return !children.isEmpty();
    }

    @Override
    protected void handleInternal(UriRequest request, UriCallback callback) {
        next(new ArrayList<>(children).iterator(), request, callback);
    }

    private void next(Iterator<UriHandler> iterator, UriRequest request, UriCallback callback) {
        if (!iterator.hasNext()) {
            callback.onNext();
            return;
        }
        iterator.next().handle(request, new UriCallback() {
            @Override
            public void onNext() {
                next(iterator, request, callback);
            }

            @Override
            public void onComplete(int resultCode) {
                callback.onComplete(resultCode);
            }
        });
    }
}
