/*
 * Serializable record that pairs a date with the name of a downloaded file. Both fields start as
 * null until their setters are called.
 */
package gr.cyvarix.db.model;

import java.io.Serializable;
import java.util.Date;

public class History implements Serializable {
    private static final long serialVersionUID = -946151434538939549L;
    private Date date;
    private String downLoadedFile;

    public Date getDate() {
	return date;
    }

    public void setDate(Date date) {
	this.date = date;
    }

    public String getDownLoadedFile() {
	return downLoadedFile;
    }

    public void setDownLoadedFile(String downLoadedFile) {
	this.downLoadedFile = downLoadedFile;
    }

}
