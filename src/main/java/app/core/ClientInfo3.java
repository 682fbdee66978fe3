/*
 * An immutable value holding two optional parts, a client type and Android client details.
 * Equality and hashing are defined over those two getters. The nested builder collects both parts
 * and calls the constructor, and any part never set stays null.
 */
package app.core;

import androidx.annotation.Nullable;

final class ClientInfo3 extends ClientInfo {
   private final ClientType clientType;
   private final ClientInfo2 androidClientInfo;

   ClientInfo3(@Nullable ClientType clientType, @Nullable ClientInfo2 androidClientInfo) {
      this.clientType = clientType;
      this.androidClientInfo = androidClientInfo;
   }

   @Override
   @Nullable
   public final ClientInfo2 getAndroidClientInfo() {
      return this.androidClientInfo;
   }

   @Override
   @Nullable
   public final ClientType getClientType() {
      return this.clientType;
   }

   /**
    * Compares with any ClientInfo through its getters, not only ClientInfo3. Each part matches
    * when both are null or when equals holds, and both parts must match.
    */
   @Override
   public final boolean equals(Object other) {
      boolean result = true;
      if (other == this) {
         return true;
      } else {
         if (!(other instanceof ClientInfo)) {
            return false;
         } else {
            ClientInfo that = (ClientInfo) other;
            ClientType type = this.clientType;
            sameType: {
               if (type == null) {
                  if (that.getClientType() == null) {
                     break sameType;
                  }
               } else if (type.equals(that.getClientType())) {
                  break sameType;
               }

               return false;
            }

            ClientInfo2 info = this.androidClientInfo;
            if (info == null) {
               if (that.getAndroidClientInfo() != null) {
                  result = false;
               }

               return result;
            } else {
               return info.equals(that.getAndroidClientInfo());
            }
         }
      }
   }

   /**
    * Mixes the two hashes with the 1000003 multiplier, using 0 for a null part. With both parts
    * null the result is (0 ^ 1000003) * 1000003, which overflows to -721379959. Objects that are
    * equal under equals give the same hash.
    */
   @Override
   public final int hashCode() {
      ClientType type = this.clientType;
      int infoHash = 0;
      int hash;
      if (type == null) {
         hash = 0;
      } else {
         hash = type.hashCode();
      }

      hash = (hash ^ 1000003) * 1000003;
      ClientInfo2 info = this.androidClientInfo;
      if (info != null) {
         infoHash = info.hashCode();
      }

      return hash ^ infoHash;
   }

   @Override
   public final String toString() {
      // Example output: ClientInfo{clientType=null, androidClientInfo=null}.
      StringBuilder builder = TextUtil.newBuilder("ClientInfo{clientType=");
      builder.append(this.clientType);
      builder.append(", androidClientInfo=");
      builder.append(this.androidClientInfo);
      builder.append("}");
      return builder.toString();
   }

   static final class ClientInfoBuilder extends ClientInfo.Builder {
      private ClientType clientType;
      private ClientInfo2 androidClientInfo;

      @Override
      public final ClientInfo build() {
         return new ClientInfo3(this.clientType, this.androidClientInfo);
      }

      @Override
      public final ClientInfo.Builder setAndroidClientInfo(@Nullable ClientInfo2 androidClientInfo) {
         this.androidClientInfo = androidClientInfo;
         return this;
      }

      /**
       * Takes no argument and always sets ANDROID_FIREBASE; without this call the built value's
       * type is null.
       */
      @Override
      public final ClientInfo.Builder setClientType() {
         this.clientType = ClientType.ANDROID_FIREBASE;
         return this;
      }
   }
}
