/*
 * Serializable holder for a cookie name, a cookie value and a nullable Integer id. The setters
 * store whatever they are given without checks, so any field may be null.
 */
package gr.cyvarix.db.model;

import java.io.Serializable;

public class CookieLike implements Serializable {
    private static final long serialVersionUID = -2990620797776802769L;
    private String cookieName;
    private String cookieValue;
    private Integer id;

    public void setCookieName(String cookieName) {
	this.cookieName = cookieName;
    }

    public String getCookieName() {
	return cookieName;
    }

    public void setCookieValue(String cookieValue) {
	this.cookieValue = cookieValue;
    }

    public String getCookieValue() {
	return cookieValue;
    }

    public void setId(Integer id) {
	this.id = id;
    }

    public Integer getId() {
	return id;
    }

}
