package com.bririzo.core.document;

/**
 * Document information dictionary (built by the native engine in CPDFDocument.nativeGetInfo).
 */
public class CPDFInfo {
    private String title;
    private String author;
    private String subject;
    private String creator;
    private String producer;
    private String creationDate;
    private String modificationDate;
    private String keywords;

    public CPDFInfo(String title, String author, String subject, String creator, String producer,
                    String creationDate, String modificationDate, String keywords) {
        this.title = title;
        this.author = author;
        this.subject = subject;
        this.creator = creator;
        this.producer = producer;
        this.creationDate = creationDate;
        this.modificationDate = modificationDate;
        this.keywords = keywords;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getSubject() {
        return subject;
    }

    public String getCreator() {
        return creator;
    }

    public String getProducer() {
        return producer;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public String getModificationDate() {
        return modificationDate;
    }

    public String getKeywords() {
        return keywords;
    }
}
