/*
 * Holds a string-to-string map in a Serializable object whose map can be read or replaced through
 * its accessors.
 */
package com.mq.kiddo.mall.ui.goods.sku;

import java.io.Serializable;
import java.util.Map;

public final class SkuMap implements Serializable {
   private Map<String, String> skuMap;

    public SkuMap( Map<String, String> skuMap) {
      super();
      this.skuMap = skuMap;
   }

    public final Map<String, String> getSkuMap() {
      return this.skuMap;
   }

   public final void setSkuMap( Map<String, String> skuMap) {
      this.skuMap = skuMap;
   }
}
