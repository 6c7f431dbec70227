/*
 * Extends HttpIOResponse with a typed body that HttpIOClient fills by Gson deserialization; it
 * stays null when no deserialization happened.
 */
package si.valrinia.POS_local.ellypos.utils;

public class HttpIOResponseEntity<TEntity> extends HttpIOResponse {

    private TEntity contentEntity;

    public HttpIOResponseEntity() {
    }

    public TEntity getContentEntity() {
        return contentEntity;
    }

    public void setContentEntity(final TEntity contentEntity) {
        this.contentEntity = contentEntity;
    }
}
