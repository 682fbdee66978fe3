/*
 * Holds a product type that is immutable once built, created only through its Builder, which
 * refuses to build while the type is still null.
 */
package app.core;

import androidx.annotation.NonNull;

public final class ProductInfo {
  private final String productType;

  ProductInfo(Builder builder) {
    // Copies the type through the Builder's static accessor, so later changes to the builder do
    // not affect this instance.
    this.productType = Builder.getProductType(builder);
  }

  @NonNull
  public static Builder builder() {
    return new Builder();
  }

  @NonNull
  public final String getProductType() {
    return productType;
  }

  public static final class Builder {
    private String productType;

    Builder() {
    }

    @NonNull
    public final void setProductType(@NonNull String productType) {
      this.productType = productType;
    }

    @NonNull
    public final ProductInfo build() {
      // Throws IllegalArgumentException when setProductType was never called or was given null.
      if (productType == null) {
        throw new IllegalArgumentException("Product type must be set");
      }
      return new ProductInfo(this);
    }

    static String getProductType(Builder builder) {
      return builder.productType;
    }
  }
}
