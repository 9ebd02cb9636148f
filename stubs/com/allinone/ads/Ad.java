// Stand-in for the all-in-one ad SDK: an ad object.
package com.allinone.ads;

public interface Ad {
}
