/*
 * Plain data holder for one transcript, with its identifiers, dates, subject line and text.
 */
package com.zenretec.GlobalClass;

public class DoctorInfo {

    public String FileName;
    public String ContentNumber;
    public String JobNumber;
    public String DictatingDate;
    public String TranscribedDate;
    public String SubjectLine;
    public String TranscriptionText;

}
