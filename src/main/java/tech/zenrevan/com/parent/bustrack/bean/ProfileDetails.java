/*
 * Gson fills this from the profile JSON using the underscore naming rule, so student_id becomes
 * studentId; the parent's fields sit in Message beside a list of Student entries.
 */
package tech.zenrevan.com.parent.bustrack.bean;

import java.util.List;

/**
 * The v1/profile reply: the parent and the parent's students.
 */
public class ProfileDetails {
    private Message message;

    public Message getMessage() { return message; }

    public static class Message {
        private String name, email, phone;
        /**
         * Keeps the JSON array's order; the profile screen walks the whole list.
         */
        private List<Student> students;

        public String getName() { return name; }
        public String getEmail() { return email; }
        public String getPhone() { return phone; }
        public List<Student> getStudents() { return students; }
    }

    public static class Student {
        private String studentId, studentName, className;

        public String getStudentId() { return studentId; }
        public String getStudentName() { return studentName; }
        public String getClassName() { return className; }
    }
}
