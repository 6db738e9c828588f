/*
 * Immutable record for one stored CCTV entry, mirroring a database row: row id, display name, id,
 * password, a save flag held as an int (0 when unchecked), an image marker and an image URI.
 */
package app.cctv;

public final class CctvInfo{
        public final int rowId;
        public final String name;
        public final String id;
        public final String pw;
        public final int saveChecked;
        public final String image;
        public final String imageUri;

        public CctvInfo(int rowId, String name, String id, String pw, int saveChecked, String image, String imageUri) {
            super();
            this.rowId = rowId;
            this.name = name;
            this.id = id;
            this.pw = pw;
            this.saveChecked = saveChecked;
            this.image = image;
            this.imageUri = imageUri;
        }
    }
