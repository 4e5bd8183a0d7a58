/*
 * One question-and-answer pair with its own id and a category id, set once by the constructor and
 * read through getters.
 */
package app.model;

public class Faq {

    private int id;
    private int categoryId;
    private String question;
    private String answer;

    public Faq(int id, int categoryId, String question, String answer) {
        this.id = id;
        this.categoryId = categoryId;
        this.question = question;
        this.answer = answer;
    }

    public int getId() { return id; }
    public int getCategoryId() { return categoryId; }
    public String getQuestion() { return question; }
    public String getAnswer() { return answer; }
}
