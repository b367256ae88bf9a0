/*
 * Opens the contact screen from the main screen's menu after a login. It checks a successful send,
 * read back from the contacts the backend recorded, and field validation that sends nothing.
 * openContact logs in with the suite's CPF and password, clicks the menu item and starts the
 * activity from the intent it fires.
 */
package br.com.talrivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import br.com.talrivel.activities.ContactActivity;
import br.com.talrivel.activities.MainActivity;

import com.google.gson.JsonObject;

import org.junit.Test;

public class ContactTest extends AppTestCase {

    private ContactActivity openContact() {
        MainActivity main = login(CPF, PASSWORD);
        shadowOf(main).clickMenuItem(R.id.action_contact);
        return start(ContactActivity.class, nextStarted(main));
    }

    @Test
    public void sendsTheFormAndClearsIt() {
        ContactActivity contact = openContact();
        View root = contact.getWindow().getDecorView();
        // The name field takes focus, and the counter starts at 0 of 500 characters.
        assertTrue(contact.findViewById(R.id.nameEditText).hasFocus());
        assertEquals("0/500", text(root, R.id.countMessageTextView));

        type(contact, R.id.nameEditText, "Maria");
        type(contact, R.id.emailEditText, "maria@example.com");
        type(contact, R.id.phoneEditText, "11987654321");
        // The phone field masks its 11 digits as they are typed; the sent record splits them into
        // ddd and telefone.
        assertEquals("(11) 98765-4321", text(root, R.id.phoneEditText));
        type(contact, R.id.messageEditText, "Olá, mundo");
        // "Olá, mundo" is 10 characters, hence 10/500.
        assertEquals("10/500", text(root, R.id.countMessageTextView));
        click(contact.findViewById(R.id.sendButton));

        assertEquals("Mensagem recebida! Em breve entraremos em contato.", dialogMessage(waitForDialog()));
        // Exactly one record reached the backend, and its cpf comes from the logged-in user, not
        // from the form.
        assertEquals(1, backend.contacts().size());
        JsonObject sent = backend.contacts().get(0);
        assertEquals(CPF, sent.get("cpf").getAsString());
        assertEquals("Maria", sent.get("nome").getAsString());
        assertEquals("11", sent.get("ddd").getAsString());
        assertEquals("987654321", sent.get("telefone").getAsString());
        assertEquals("maria@example.com", sent.get("email").getAsString());
        assertEquals("Olá, mundo", sent.get("mensagem").getAsString());
        // After the send, every field is cleared and the counter goes back to 0/500.
        for (int id : new int[]{R.id.nameEditText, R.id.emailEditText, R.id.phoneEditText, R.id.messageEditText}) {
            assertEquals("", text(root, id));
        }
        assertEquals("0/500", text(root, R.id.countMessageTextView));
    }

    @Test
    public void invalidFieldsShowTheirMessagesAndSendNothing() {
        ContactActivity contact = openContact();
        type(contact, R.id.emailEditText, "maria@");
        // Ten digits, one fewer than the 11 the phone message asks for.
        type(contact, R.id.phoneEditText, "1198765432");
        click(contact.findViewById(R.id.sendButton));

        assertEquals(contact.getString(R.string.contact_empty_field_msg), error(contact, R.id.nameEditText));
        assertEquals(contact.getString(R.string.contact_empty_field_msg), error(contact, R.id.messageEditText));
        assertEquals(contact.getString(R.string.contact_invalid_email), error(contact, R.id.emailEditText));
        assertEquals("O telefone deve ter 11 dígitos, com o DDD", error(contact, R.id.phoneEditText));
        // Gives a wrongly sent request time to reach the backend before the list is checked empty.
        idleFor(200);
        assertTrue(backend.contacts().isEmpty());
    }

}
