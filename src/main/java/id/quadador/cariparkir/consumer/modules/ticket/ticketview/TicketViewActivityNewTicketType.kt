package id.quadador.cariparkir.consumer.modules.ticket.ticketview

import com.google.gson.reflect.TypeToken

import id.quadador.cariparkir.consumer.domain.model.Ticket

// Gson type for deserializing a list of tickets
class TicketViewActivityNewTicketType : TypeToken<ArrayList<Ticket?>?>()
